/*
 * Styles outgoing bubble content by applying the SDK outgoing customization first, then aligning
 * text by gravity with vertical centering, and returns the same adapter instance it received.
 */
package com.welrolix.convesationui.structure.providers

import android.view.Gravity
import android.view.View
import com.welrolix.convesationui.views.adapters.BubbleContentUIAdapter
import com.welrolix.convesationui.views.chatelement.BubbleCustomization

internal object OutgoingBubbleConfigurator: (BubbleContentUIAdapter) -> BubbleContentUIAdapter {

    override fun invoke(adapter: BubbleContentUIAdapter): BubbleContentUIAdapter {
        BubbleCustomization.applySDKOutgoingCustomization(adapter)

        adapter.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY, Gravity.CENTER_VERTICAL)

        return adapter
    }
}
