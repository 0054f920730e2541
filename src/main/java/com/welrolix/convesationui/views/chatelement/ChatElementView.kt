package com.welrolix.convesationui.views.chatelement

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.welrolix.convesationui.R
import com.welrolix.convesationui.structure.elements.ChatElement
import com.welrolix.convesationui.structure.providers.OutgoingElementUIProvider

/**
 * The view of a chat element, made of the views of its component holders (its bubble).
 */
open class ChatElementView(context: Context) : LinearLayout(context) {

    class HolderInfo(val id: Int, val holder: BubbleContentHolder?)

    /**
     * Builds a chat element view: the bubble holder is given, the holders prepared, each applied
     * to the view, then the display customized.
     */
    class Builder {
        var chatElementView: View? = null
        val holders = mutableListOf<HolderInfo>()
        private var bubbleHolder: BubbleContentHolder? = null

        fun bubbleView(holder: BubbleContentHolder) {
            bubbleHolder = holder
        }

        fun prepareHolders(context: Context) {
            chatElementView = ChatElementView(context)
            holders.add(HolderInfo(R.id.chat_bubble, bubbleHolder))
        }

        fun applyHolder(view: ChatElementView, holder: BubbleContentHolder, id: Int, dataElement: ChatElement?) {
            holder.adapter.id = id
            view.addView(holder.adapter)
        }

        fun customizeDisplay(view: ChatElementView) = ChatElementComponentHolder(view, bubbleHolder!!)
    }
}

/**
 * Holds the bubble of a chat element.
 */
open class BubbleContentHolder(val adapter: BubbleContentAdapter)

/**
 * A chat element view and the bubble holder inside it.
 */
class ChatElementComponentHolder(val view: ChatElementView, val bubble: BubbleContentHolder)

/**
 * Makes the outgoing bubbles: a plain bubble each.
 */
object OutgoingBubbleFactory : OutgoingElementUIProvider.OutgoingFactory {
    override fun createOutgoing(context: Context): BubbleContentAdapter = BubbleContentAdapter(context)
}
