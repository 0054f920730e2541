/*
 * Builds holders for outgoing bubble content: the factory's outgoing adapter goes through
 * configure, which always runs OutgoingBubbleConfigurator as base config plus any replaced custom
 * config, before being cast and wrapped.
 */
package com.welrolix.convesationui.structure.providers

import android.content.Context
import com.welrolix.convesationui.views.chatelement.BubbleContentAdapter
import com.welrolix.convesationui.views.chatelement.BubbleContentHolder

class OutgoingBubbleUIProvider : OutgoingElementUIProvider() {

    init {
        baseConfig = OutgoingBubbleConfigurator
    }

    override fun getBubbleContentHolder(context: Context): BubbleContentHolder {
        return BubbleContentHolder(configure(overrideFactory.createOutgoing(context)) as BubbleContentAdapter)
    }
}
