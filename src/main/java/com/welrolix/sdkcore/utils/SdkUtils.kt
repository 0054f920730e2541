package com.welrolix.sdkcore.utils

import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference

fun <T> T.weakRef(): WeakReference<T> = WeakReference(this)

fun <T> T.softRef(): SoftReference<T> = SoftReference(this)

/** These density-independent pixels in pixels of the device's screen. */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun toJson(value: Any?): String = Gson().toJson(value)

/**
 * Runs [block] with [target] on the main thread: at once when called there, else posted to it.
 */
fun <T> runMain(target: T, block: (T) -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block(target)
    else Handler(Looper.getMainLooper()).post { block(target) }
}

/**
 * Logs [message] at a level on the 10 (debug) to 40 (error) scale and returns the message.
 */
fun log(message: String, level: Int): String {
    val priority = when {
        level <= 10 -> Log.DEBUG
        level <= 20 -> Log.INFO
        level <= 30 -> Log.WARN
        else -> Log.ERROR
    }
    Log.println(priority, "Welrolix", message)
    return message
}
