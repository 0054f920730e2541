package com.welrolix.convesationui.structure.providers

import com.welrolix.convesationui.views.adapters.BubbleContentUIAdapter
import com.welrolix.convesationui.views.chatelement.BubbleCustomization

internal object OutgoingBubbleConfigurator: (BubbleContentUIAdapter) -> BubbleContentUIAdapter {

            override fun invoke(adapter: BubbleContentUIAdapter): BubbleContentUIAdapter {
                BubbleCustomization.applySDKOutgoingCustomization(adapter)

                // Runs after the SDK outgoing customization, so this setting wins over it.
                adapter.setTextAlignment(1, 16)

                return adapter
            }
        }
