package com.welrolix.convesationui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welrolix.convesationui.structure.elements.ChatElement
import com.welrolix.convesationui.structure.elements.StickyElement
import com.welrolix.convesationui.viewholder.base.BaseViewHolder
import com.welrolix.convesationui.viewholder.controllers.UIElementController

/**
 * The chat list's adapter: its elements, shown by the views the element controller makes for
 * their types. [newToOldDisplay]: history pages come newest first, each older one added on top.
 */
internal abstract class BaseChatAdapter(protected val elementController: UIElementController) :
    RecyclerView.Adapter<BaseViewHolder>() {

    protected val chatElements = mutableListOf<ChatElement>()

    /** While true, no element is added. */
    var isLoading = false

    var newToOldDisplay = true

    /** The position just past the history elements added last. */
    var lastHistoryPosition = 0

    /** An element already in the list is not added again. */
    protected fun canAddElement(element: ChatElement) = chatElements.none { it === element }

    protected fun countStickyElements() = chatElements.takeLastWhile { it is StickyElement }.size

    /** Adds an element at the end; returns its position, -1 when it was not added. */
    abstract fun addElement(chatElement: ChatElement): Int

    /** Inserts [elements] at [insertPos]; returns how many items were added. */
    open fun addElements(insertPos: Int, elements: List<ChatElement>?): Int {
        if (elements.isNullOrEmpty()) return 0
        chatElements.addAll(insertPos, elements)
        return elements.size
    }

    abstract fun addNewerItems(elements: List<ChatElement>): Int

    abstract fun addOlderItems(elements: List<ChatElement>): Int

    /** Removes the element whose id is [id] (its timestamp); returns it, null when none is. */
    abstract fun removeElement(id: String): ChatElement?

    protected fun inflate(layoutId: Int, parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

    override fun getItemCount(): Int = chatElements.size

    override fun getItemViewType(position: Int): Int = chatElements[position].elementType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        elementController.createViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) = holder.bind(chatElements[position])
}
