package com.welrolix.sdkcore.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import java.lang.ref.WeakReference

fun <T> T.weakRef(): WeakReference<T> = WeakReference(this)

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

/**
 * The drawable a resource reference names ("R.drawable.name": its type and name); null when
 * [reference] is null or names no resource.
 */
fun getDrawableResource(context: Context, reference: String?): Drawable? {
    val (type, name) = reference?.split(".")?.takeLast(2)?.takeIf { it.size == 2 } ?: return null
    return context.resources.getIdentifier(name, type, context.packageName).takeIf { it != 0 }
        ?.let { ContextCompat.getDrawable(context, it) }
}
