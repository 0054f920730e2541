package com.welrolix.convesationui.views.chatelement

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.welrolix.convesationui.R
import com.welrolix.convesationui.views.adapters.BubbleContentUIAdapter
import com.welrolix.nanoengine.model.configuration.TextStyle

/**
 * The SDK's own look of chat bubbles.
 */
object BubbleCustomization {

    /**
     * The visitor's bubbles: white text on the outgoing background.
     */
    fun applySDKOutgoingCustomization(adapter: BubbleContentUIAdapter): BubbleContentUIAdapter = adapter.apply {
        setBackground(ContextCompat.getDrawable(uiContext, R.drawable.outgoing_back))
        setTextStyle(TextStyle(16, Color.WHITE))
    }
}
