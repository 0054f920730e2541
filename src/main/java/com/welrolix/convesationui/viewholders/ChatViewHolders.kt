/*
 * The chat list's view holders, which UIElementController.createViewHolder picks by view type: 1
 * outgoing, 4 system, 6 quick options, and any other type incoming. On each bind, a holder writes
 * the element's HTML-spanned text into its view. It then calls customizeFor, which reverts the
 * provider's earlier customisation before applying the custom one for the new element. Incoming
 * and quick-option holders also turn options into controls, and a click sends a "user_action"
 * event to the controller's event listener.
 */
package com.welrolix.convesationui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.welrolix.convesationui.adapter.QuickOptionsAdapter
import com.welrolix.convesationui.structure.elements.ChatElement
import com.welrolix.convesationui.structure.elements.OutgoingChatElement
import com.welrolix.convesationui.structure.elements.ResponseElement
import com.welrolix.convesationui.structure.elements.StorableChatElement
import com.welrolix.convesationui.structure.elements.SuggestionsElement
import com.welrolix.convesationui.structure.providers.AdapterConfigurable
import com.welrolix.convesationui.viewholder.base.BaseViewHolder
import com.welrolix.convesationui.viewholder.controllers.UIElementController
import com.welrolix.convesationui.views.chatelement.BubbleContentAdapter
import com.welrolix.convesationui.views.chatelement.ChatElementComponentHolder
import com.welrolix.convesationui.views.chatelement.ChatElementOptionsAdapter
import com.welrolix.sdkcore.utils.HtmlUtils
import engine.events.user.UserActionEvent

/**
 * Only a StorableChatElement supplies text; any other element passes null to
 * HtmlUtils.getSpannedHtml.
 */
private val ChatElement.html get() = HtmlUtils.getSpannedHtml((this as? StorableChatElement)?.text)

/**
 * Undoes the last element's customisation of [adapter], then applies this provider's for [data].
 */
private fun <Adapter, DataElement> AdapterConfigurable<*, Adapter, DataElement>.customizeFor(adapter: Adapter, data: DataElement?) {
    // revertChanges runs before customize, so a holder reused for another element starts from the
    // reverted state and not from the previous element's customisation.
    revertChanges(adapter)
    // customize is nullable; when no custom configuration is set, only the revert happens.
    customize?.invoke(adapter, data)
}

/**
 * The visitor's statement, in its chat element view's bubble.
 */
class OutgoingViewHolder(private val holder: ChatElementComponentHolder, controller: UIElementController) :
    BaseViewHolder(holder.view, controller) {

    override fun bind(element: ChatElement) {
        holder.bubble.adapter.textView.text = element.html
        // The customisation data is null when the element is not an OutgoingChatElement.
        controller.chatUIProvider.chatElementsUIProvider.outgoingUIProvider.customizeFor(holder.bubble.adapter, element as? OutgoingChatElement)
    }
}

/**
 * A system message, in the system layout's message text view.
 */
class SystemViewHolder(itemView: View, controller: UIElementController) : BaseViewHolder(itemView, controller) {

    /**
     * The text view is looked up once, at construction, by the system provider's
     * innerActiveViewId, from the layout UIElementController inflated for view type 4. It passes
     * through the provider's configure only here, while later binds only customise it.
     */
    private val textView: TextView = itemView.findViewById<TextView>(
        controller.chatUIProvider.chatElementsUIProvider.systemUIProvider.overrideFactory.info().innerActiveViewId
    ).also { controller.chatUIProvider.chatElementsUIProvider.systemUIProvider.configure(it) }

    override fun bind(element: ChatElement) {
        textView.text = element.html
        // System elements carry no customisation data, so Unit is passed.
        controller.chatUIProvider.chatElementsUIProvider.systemUIProvider.customizeFor(textView, Unit)
    }
}

/**
 * The quick options of a statement; a chosen one is reported to the controller's event listener.
 */
class QuickOptionsViewHolder(private val container: ChatElementOptionsAdapter, controller: UIElementController) :
    BaseViewHolder(container.view, controller) {

    /**
     * Any element other than a SuggestionsElement leaves the container as it was, including the
     * options of a previous bind.
     */
    override fun bind(element: ChatElement) {
        (element as? SuggestionsElement)?.let {
            // A new QuickOptionsAdapter is set on every bind, built from the options array copied
            // to a list, the statement, the quick options provider and the event listener.
            container.setOptions(QuickOptionsAdapter(it.options.toList(), it.statement,
                controller.chatUIProvider.chatElementsUIProvider.quickOptionsUIProvider, controller.eventListener))
            // The customisation data is a one-item list holding the element's statement.
            controller.chatUIProvider.chatElementsUIProvider.quickOptionsUIProvider.customizeFor(container, listOf(it.statement))
        }
    }
}

/**
 * The bot's answer in a bubble, with a button for each of its persistent options; a chosen one is
 * reported to the controller's event listener.
 */
class IncomingViewHolder(private val bubble: BubbleContentAdapter, controller: UIElementController) :
    BaseViewHolder(bubble, controller) {

    override fun bind(element: ChatElement) {
        bubble.textView.text = element.html
        controller.chatUIProvider.chatElementsUIProvider.incomingUIProvider.customizeFor(bubble, Unit)
        // The options are cleared before the early return, so a recycled bubble drops its previous
        // element's buttons even when the new element is not a ResponseElement.
        bubble.optionsView.removeAllViews()
        val response = (element as? ResponseElement)?.statement ?: return
        // Each button's layout and text view id come from feedbackUIProvider, which is
        // PersistentOptionInfoFactory unless replaced.
        val info = controller.chatUIProvider.chatElementsUIProvider.incomingUIProvider.feedbackUIProvider.info()
        // When persistentOptions is null, no buttons are added.
        response.persistentOptions?.forEach { option ->
            val view = LayoutInflater.from(bubble.context).inflate(info.layoutRes, bubble.optionsView, false)
            view.findViewById<TextView>(info.innerActiveViewId).apply {
                text = option.text
                setOnClickListener {
                    // The event names the response, the "persistent_option_selection" kind and the
                    // chosen option.
                    controller.eventListener.handleEvent("user_action", UserActionEvent(response, "persistent_option_selection", option))
                }
            }
            // Buttons are added in option order, under the text and the read-more link.
            bubble.optionsView.addView(view)
        }
    }
}
