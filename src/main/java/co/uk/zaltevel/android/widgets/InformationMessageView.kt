package co.uk.zaltevel.android.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A notice shown on a screen; its text comes from the layout or from [setMessage].
 */
class InformationMessageView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun setMessage(message: CharSequence?) {
        text = message
    }
}
