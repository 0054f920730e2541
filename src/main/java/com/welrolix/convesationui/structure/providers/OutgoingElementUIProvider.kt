/*
 * Builds the view holder for outgoing chat bubbles. getOutgoingViewHolder asks
 * injectCustomOutgoingBubble for a component holder. A ChatElementView.Builder receives bubble
 * content made by overrideFactory and passed through configure, then prepares its holders. Each
 * present holder is applied to the view before customizeDisplay produces the result.
 * OutgoingStyler is set as baseConfig at construction; overrideFactory defaults to
 * OutgoingBubbleFactory and can be replaced to supply other bubble content.
 */
package com.welrolix.convesationui.structure.providers

import android.content.Context
import com.welrolix.convesationui.structure.elements.ChatElement
import com.welrolix.convesationui.structure.elements.OutgoingChatElement
import com.welrolix.convesationui.viewholder.base.BaseViewHolder
import com.welrolix.convesationui.viewholder.controllers.UIElementController
import com.welrolix.convesationui.viewholders.OutgoingViewHolder
import com.welrolix.convesationui.views.adapters.BubbleContentUIAdapter
import com.welrolix.convesationui.views.chatelement.BubbleContentAdapter
import com.welrolix.convesationui.views.chatelement.BubbleContentHolder
import com.welrolix.convesationui.views.chatelement.ChatElementComponentHolder
import com.welrolix.convesationui.views.chatelement.ChatElementView
import com.welrolix.convesationui.views.chatelement.OutgoingBubbleFactory

open class OutgoingElementUIProvider : AdapterConfigurable<OutgoingElementUIProvider.OutgoingFactory,
        BubbleContentUIAdapter, OutgoingChatElement>() {

    init {
        baseConfig = OutgoingStyler()
    }

    override var overrideFactory: OutgoingFactory = OutgoingBubbleFactory

    /**
     * getOutgoingViewHolder passes a null dataElement, so holders are applied without element
     * data.
     */
    private fun injectCustomOutgoingBubble(context: Context, dataElement: ChatElement?): ChatElementComponentHolder {

        val builder = ChatElementView.Builder().apply {
            bubbleView(getBubbleContentHolder(context))
            prepareHolders(context)
        }

        // falls back to a plain view instance when the builder supplied none
        val chatElementView = (builder.chatElementView as? ChatElementView) ?: ChatElementView::class.java.getConstructor(Context::class.java)
                .newInstance(context)

        // Entries whose holder is null are skipped rather than applied.
        for (holderInfo in builder.holders) {
            holderInfo.holder?.let {
                builder.applyHolder(chatElementView, it, holderInfo.id, dataElement)
            }
        }

        // Layout is requested only after every holder is attached, before customizeDisplay sees
        // the view.
        chatElementView.requestLayout()

        return builder.customizeDisplay(chatElementView)
    }

    internal open fun getBubbleContentHolder(context: Context): BubbleContentHolder {
        // The cast requires configure to return a BubbleContentAdapter; any other type throws
        // ClassCastException here.
        return BubbleContentHolder(configure(overrideFactory.createOutgoing(context)) as BubbleContentAdapter)
    }

    fun getOutgoingViewHolder(context: Context, controller: UIElementController): BaseViewHolder =
            OutgoingViewHolder(injectCustomOutgoingBubble(context, null), controller)


    /**
     * Implement and assign to overrideFactory to replace the content placed inside outgoing
     * bubbles.
     */
    interface OutgoingFactory {
        fun createOutgoing(context: Context): BubbleContentAdapter
    }

}
