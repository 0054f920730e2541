package com.welrolix.convesationui.viewholder.controllers

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welrolix.convesationui.R
import com.welrolix.convesationui.structure.providers.ChatUIProvider
import com.welrolix.convesationui.structure.providers.UIInfo
import com.welrolix.convesationui.structure.providers.UIInfoFactory
import com.welrolix.convesationui.viewholder.base.BaseViewHolder
import com.welrolix.sdkcore.utils.EventListener
import com.welrolix.sdkcore.utils.toDateFormat

/**
 * Makes the views of the chat list's elements from the UI providers; the visitor's actions on them
 * go to [eventListener].
 */
class UIElementController(val chatUIProvider: ChatUIProvider, val eventListener: EventListener) {

    var datestampFormatFactory = DatestampFormatFactory()

    /**
     * The view holder for an element type (ChatElement.elementType).
     */
    internal fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = with(chatUIProvider.chatElementsUIProvider) {
        when (viewType) {
            1 -> outgoingUIProvider.getOutgoingViewHolder(parent.context, this@UIElementController)
            4 -> systemUIProvider.getSystemViewHolder(LayoutInflater.from(parent.context)
                .inflate(systemUIProvider.overrideFactory.info().layoutRes, parent, false), this@UIElementController)
            6 -> quickOptionsUIProvider.getQuickOptionsViewHolder(parent.context, this@UIElementController)
            else -> incomingUIProvider.getIncomingViewHolder(parent.context, this@UIElementController)
        }
    }
}

/**
 * The day headers of the chat list: their layout and date text.
 */
open class DatestampFormatFactory : UIInfoFactory {

    override fun info() = UIInfo(R.layout.datestamp_header, R.id.datestamp_text)

    open fun formatDate(timestamp: Long): String = timestamp.toDateFormat("EEEE, d MMMM yyyy")
}
