package com.welrolix.sdkcore.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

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

/**
 * True when both times fall on the same calendar day of the device's time zone.
 */
fun Long.isSameDay(other: Long): Boolean {
    val (day, otherDay) = listOf(this, other).map { time -> Calendar.getInstance().apply { timeInMillis = time } }
    return day.get(Calendar.YEAR) == otherDay.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == otherDay.get(Calendar.DAY_OF_YEAR)
}

/**
 * This time as text in the [pattern] of SimpleDateFormat, in the device's locale.
 */
fun Long.toDateFormat(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(this))
