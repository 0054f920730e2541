package co.uk.zaltevel.android.time

import android.content.Context
import co.uk.zaltevel.android.R
import kotlin.math.abs

/**
 * The time from now until [endTime] (epoch milliseconds), negative once it has passed, and its
 * text in hours, minutes and, optionally, seconds.
 */
class ElapsedTimeFormatter(private val endTime: Long) {

    fun elapsedMillis(): Long = endTime - System.currentTimeMillis()

    fun format(context: Context, millis: Long, showSeconds: Boolean): String {
        val seconds = abs(millis) / 1000
        val text = if (showSeconds) {
            context.getString(R.string.elapsed_time_seconds, seconds / 3600, seconds / 60 % 60, seconds % 60)
        } else {
            context.getString(R.string.elapsed_time, seconds / 3600, seconds / 60 % 60)
        }
        return if (millis < 0) "-$text" else text
    }
}
