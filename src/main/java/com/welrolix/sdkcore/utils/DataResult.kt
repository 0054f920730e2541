package com.welrolix.sdkcore.utils

/**
 * The data of a finished request, or the error that stopped it.
 */
open class DataResult<T>(val data: T?, val error: NRError? = null)
