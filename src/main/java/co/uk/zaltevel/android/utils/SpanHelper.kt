package co.uk.zaltevel.android.utils

import android.text.Spannable
import android.text.SpannableString

/**
 * Puts spans (links) on parts of a text.
 */
class SpanHelper {

    /** [text] with [span] over the first occurrence of [spanText]. */
    fun createSpannable(text: String, spanText: String, span: Any): Spannable =
        SpannableString(text).also { applySpans(it, spanText, span) }

    /** Puts [span] over the first occurrence of [spanText] in [spannable], if it occurs. */
    fun applySpans(spannable: Spannable, spanText: String, span: Any) {
        val start = spannable.indexOf(spanText)
        if (start >= 0) {
            spannable.setSpan(span, start, start + spanText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
