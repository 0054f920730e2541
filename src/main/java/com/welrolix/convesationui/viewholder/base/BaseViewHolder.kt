/*
 * Base of the chat list's view holders; it keeps the controller whose providers and event listener
 * the subclasses use.
 */
package com.welrolix.convesationui.viewholder.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welrolix.convesationui.structure.elements.ChatElement
import com.welrolix.convesationui.viewholder.controllers.UIElementController

/**
 * The view holder of a chat list element.
 */
abstract class BaseViewHolder(itemView: View, protected val controller: UIElementController) : RecyclerView.ViewHolder(itemView) {
    /**
     * Fills the holder's views from the given element.
     */
    abstract fun bind(element: ChatElement)
}
