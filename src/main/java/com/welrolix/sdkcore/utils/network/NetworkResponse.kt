package com.welrolix.sdkcore.utils.network

import com.welrolix.sdkcore.utils.NRError

/**
 * The parsed body of an HTTP response, or the error it carried.
 */
class NetworkResponse<T>(val data: T?, val error: NRError? = null)
