/*
 * Small helpers for checking email text, listing a group's children, hiding the keyboard and
 * rendering HTML.
 */
package com.welrolix.sdkcore.utils

import android.content.Context
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.text.HtmlCompat

/**
 * The whole string must match Android's email pattern.
 */
fun String.isEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()

/**
 * Children in index order.
 */
fun ViewGroup.children(): List<View> = (0 until childCount).map(::getChildAt)

/** Hides the soft keyboard of [view]'s window. */
fun hideKeyboard(context: Context, view: View) {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

/** HTML text as styled text. */
object HtmlUtils {
    /**
     * Null gives empty text. Compact mode separates block elements with single line breaks.
     */
    fun getSpannedHtml(html: CharSequence?): CharSequence =
        HtmlCompat.fromHtml(html?.toString() ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
}
