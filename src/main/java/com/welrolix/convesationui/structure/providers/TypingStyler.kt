/*
 * Styles the typing indicator adapter and returns the same adapter. It builds a TypingIndicator
 * from the typing drawable with drawable padding of 5 through toPx. It then sets that indicator,
 * the agent-typing string, 12-size gray text and margins on the adapter.
 */
package com.welrolix.convesationui.structure.providers

import android.content.Context
import androidx.core.content.ContextCompat
import com.welrolix.convesationui.R
import com.welrolix.convesationui.views.TypingIndicator
import com.welrolix.convesationui.views.TypingUIAdapter
import com.welrolix.nanoengine.model.configuration.TextStyle
import com.welrolix.sdkcore.utils.toPx

internal class TypingStyler(private val context: Context) : (TypingUIAdapter) -> TypingUIAdapter {

    override fun invoke(adapter: TypingUIAdapter): TypingUIAdapter {

        val typingAppearance = TypingIndicator(ContextCompat.getDrawable(context, R.drawable.typing_drawable))

        typingAppearance.apply {
            compoundDrawablesPadding = 5.toPx()
        }

        return adapter.apply {
            setDrawable(typingAppearance)
            setText(context.resources.getString(R.string.agent_typing))
            setTextStyle(TextStyle(12, ContextCompat.getColor(context, R.color.colorAccentGray)))
            // Unlike the drawable padding above, these margins, including the negative bottom
            // value, are passed as plain numbers without toPx.
            setMargin(18, 0, 0, -16)
        }
    }
}
