package com.welrolix.sdkcore.model

/**
 * Turns [DATA] into [RESULT].
 */
interface Parser<DATA, RESULT> {
    fun parse(data: DATA): RESULT
}
