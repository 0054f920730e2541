package com.welrolix.sdkcore.utils

object TimeUtils {

    private var last = 0L

    /**
     * The current time in milliseconds, made strictly increasing over calls, so each value is unique.
     */
    @Synchronized
    fun syncedCurrentTimeMillis(): Long {
        last = maxOf(System.currentTimeMillis(), last + 1)
        return last
    }

    /**
     * A unique timestamp for a statement.
     */
    fun generateTimestamp(): Long = syncedCurrentTimeMillis()
}
