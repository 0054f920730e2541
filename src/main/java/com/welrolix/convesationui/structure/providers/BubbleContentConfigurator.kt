/*
 * Applies the incoming-bubble look to an extended bubble content adapter: incoming text and
 * persistent backgrounds from resources, 10.toPx() text padding on each side and 5.toPx() bottom
 * bubble padding. A null adapter passes through and is returned as given.
 */
package com.welrolix.convesationui.structure.providers

import androidx.core.content.ContextCompat
import com.welrolix.convesationui.views.adapters.ExtendedBubbleContentUIAdapter
import com.welrolix.sdkcore.utils.toPx
import sdk.ui.res.R

internal object BubbleContentConfigurator: (ExtendedBubbleContentUIAdapter?) -> ExtendedBubbleContentUIAdapter? {

    override fun invoke(adapter: ExtendedBubbleContentUIAdapter?): ExtendedBubbleContentUIAdapter? {
        adapter?.run {
            setTextBackground(ContextCompat.getDrawable(uiContext, R.drawable.incoming_text_back))
            setBackground(ContextCompat.getDrawable(uiContext, R.drawable.incoming_persistent_back))
            setTextPadding(10.toPx(), 10.toPx(), 10.toPx(), 10.toPx())
            setBubblePadding(0, 0, 0, 5.toPx())
        }
        return adapter
    }
}
