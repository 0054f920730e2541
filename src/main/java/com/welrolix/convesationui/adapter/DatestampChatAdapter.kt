/*
 * Keeps a chat list in which each run of same-day elements is preceded by a date header, a header
 * being any element whose elementType() is 0. addElement handles single appends and places any new
 * header before the trailing sticky elements. addElements lets the base class insert a batch,
 * finds day changes with scanForHeaders and then adjusts the neighbouring headers.
 * getHeaderPositionForItem is the walk that both use to find headers, and removeElement rebuilds
 * the list tail through addElements so that its headers are regenerated.
 */
package com.welrolix.convesationui.adapter

import android.view.View
import android.view.ViewGroup
import com.welrolix.convesationui.structure.elements.ChatElement
import com.welrolix.convesationui.structure.elements.DatestampElement
import com.welrolix.convesationui.structure.elements.StickyElement
import com.welrolix.convesationui.structure.elements.findIndexedElement
import com.welrolix.convesationui.viewholder.base.BaseViewHolder
import com.welrolix.convesationui.viewholder.controllers.UIElementController
import com.welrolix.convesationui.views.AdapterAccess
import com.welrolix.sdkcore.utils.isSameDay
import engine.ui.chat.holders.DatestampViewHolder
import kotlin.math.min

internal class DatestampChatAdapter(uiElementController: UIElementController):
        BaseChatAdapter(uiElementController), AdapterAccess {

    /**
     * The element controller's header layout until setDatestampHeaderLayout is called.
     */
    private var datestampHeaderLayout: Int = elementController.datestampFormatFactory.info().layoutRes

    /**
     * Formats timestamp with the controller's datestamp factory; the header is not inserted here.
     */
    private fun addHeader(timestamp: Long): DatestampElement {
        val content = elementController.datestampFormatFactory.formatDate(timestamp)
        return DatestampElement(timestamp, content)
    }

    private fun getHeaderElement(position: Int, direction: Int = -1): ChatElement? {
        val headerPos = getHeaderPositionForItem(position, direction)
        return if (headerPos >= 0) chatElements[headerPos]
        else null
    }

    /**
     * Maps list indexes, counted before any header is inserted, to the headers to insert there.
     * One entry goes at insertPos when no header lies at or before it, and one wherever an
     * element's day differs from the previous element in the range. For example, days D1, D1, D2
     * at indexes 4 to 6, with a header at 2, give {6: header(D2)}.
     */
    private fun scanForHeaders(insertPos: Int, toIndex: Int): Map<Int, DatestampElement> {

        val datestampMap = mutableMapOf<Int, DatestampElement>()
        var first: ChatElement? = null

        chatElements[insertPos]?.let { lastEle ->
            if (getHeaderPositionForItem(insertPos, -1) == -1)
                datestampMap[insertPos] = addHeader(lastEle.timestamp())
        }

        chatElements.subList(insertPos, toIndex).forEachIndexed() { index, ele ->

            first?.let { first ->

                if (!ele.timestamp().isSameDay(first.timestamp()))
                    datestampMap[insertPos + index] = addHeader(ele.timestamp())

            }
            first = ele
        }
        return datestampMap
    }

    override fun addElement(chatElement: ChatElement): Int {
        if (!isLoading && canAddElement(chatElement)) {
            var size = chatElements.size
            val stickyCount = countStickyElements()

            var lastPos = if (size == 0) 0 else size - 1
            // Index just before the trailing sticky elements, so a new header stays ahead of them.
            val firstPos = (if (size == 0) 0 else lastPos + 1) - stickyCount
            var elementCount = 2

            val lastElement = if (size > 0) getHeaderElement(lastPos)
            else null

            var immediate = false

            when {
                lastElement == null ||
                        !lastElement.timestamp().isSameDay(chatElement.timestamp()) -> {

                    val datestampElement = addHeader(chatElement.timestamp())
                    // A previous header with the same text but a different day triggers a full
                    // refresh instead of range notifications.
                    immediate = lastElement?.content.equals(datestampElement.content)

                    if (!isLoading)
                        chatElements.add(firstPos, datestampElement)
                    size++
                }
                else -> elementCount = 1 // no need to add datestamp again
            }

            // Non-sticky elements go before the sticky ones. Example: with five elements, one of
            // them sticky, and a new day, the header goes to 4 and size goes to 6, then 5. The
            // element lands at 5, and items 4 and 5 are notified as inserted.
            if (chatElement !is StickyElement)
                size -= stickyCount

            chatElements.add(size, chatElement)

            when {
                immediate -> notifyDataSetChanged()
                elementCount == 1 -> notifyItemInserted(size)
                else -> notifyItemRangeInserted(size - elementCount + 1, elementCount)
            }

            return size
        }
        return -1
    }

    /**
     * Returns the count of elements and headers added; the notifications for that range are left
     * to the callers.
     */
    override fun addElements(insertPos: Int, elements: List<ChatElement>?): Int {

        var addedCount = 0

        if (!elements.isNullOrEmpty()) {
            var added =
                    super.addElements(insertPos, elements)

            // Starting one index earlier lets the scan compare the element before the block with
            // the block's first element.
            val startPos = if (insertPos == 0) 0 else insertPos - 1
            val map = scanForHeaders(startPos, min(insertPos + added, chatElements.size))

            val sortedMap = map.toSortedMap()
            var addedHeaders = 0

            // Each insertion shifts later indexes by one, so keys 2 and 5 land at 2 and 6.
            fun insertHeaders() {
                sortedMap.forEach {
                    chatElements.add(addedHeaders + it.key, it.value)
                    addedHeaders++
                }
            }

            when {
                // With no day change found, a following header that repeats the first new
                // element's day is removed. A header is then added at insertPos unless the nearest
                // header before it already has that day. Both changes adjust added rather than the
                // map.
                sortedMap.isEmpty() -> {
                    // drop the following header when it is on the same day as the first added element
                    val headerPos = getHeaderPositionForItem(insertPos + elements.size, 1)

                    (if (headerPos != -1) chatElements[headerPos] else null)?.let {
                        if (it.timestamp().isSameDay(elements.first().timestamp())) {
                            chatElements.remove(it)
                            notifyItemRemoved(headerPos)
                            added--
                        }
                    }

                    // add a header before the added elements unless the preceding header is on their first day
                    val fromStartPos = getHeaderPositionForItem(insertPos, -1)

                    if (fromStartPos == -1 || !chatElements[fromStartPos].timestamp().isSameDay(elements[0].timestamp())) {
                        chatElements.add(insertPos, addHeader(elements[0].timestamp()))
                        added++
                    }
                }

                (chatElements.size == elements.size) -> {
                    insertHeaders()
                }

                else -> {
                    // Newest-first order: the next header after the first new header's index is
                    // removed when it has the same day.
                    if (newToOldDisplay) {
                        sortedMap.entries.first().let { firstElement ->
                            val pos = getHeaderPositionForItem(firstElement.key, 1)
                            (if (pos != -1) chatElements[pos] else null)?.let {
                                if (it.timestamp().isSameDay(firstElement.value.timestamp())) {
                                    chatElements.remove(it)
                                    notifyItemRemoved(pos)
                                }
                            }
                        }
                    } else { // oldToNew display
                        // Oldest-first order: the last scanned header is dropped when the header
                        // before insertPos already has its day.
                        sortedMap.entries.last().let { last ->
                            val firstToInsert = last.value
                            getHeaderElement(insertPos - 1)?.also {
                                if (it.timestamp().isSameDay(firstToInsert.timestamp()))
                                    sortedMap.remove(last.key)
                            }
                        }
                    }

                    insertHeaders()
                }
            }

            addedCount = sortedMap.size + added
        }

        return addedCount
    }

    /**
     * Returns the new list size, also kept as lastHistoryPosition, after notifying the appended
     * tail.
     */
    override fun addNewerItems(elements: List<ChatElement>): Int {
        val position = chatElements.size

        val actualInserted = addElements(position, elements)
        val insertionIndex = chatElements.size - actualInserted

        lastHistoryPosition = insertionIndex + actualInserted

        notifyItemRangeInserted(insertionIndex, actualInserted)
        return lastHistoryPosition
    }

    /**
     * lastHistoryPosition becomes the count added at the top, which is also the range notified
     * from 0.
     */
    override fun addOlderItems(elements: List<ChatElement>): Int {
        val position = 0
        lastHistoryPosition = addElements(position, elements)
        notifyItemRangeInserted(position, lastHistoryPosition)
        return lastHistoryPosition
    }

    override fun getHeaderLayoutId(headerPosition: Int): Int {
        return datestampHeaderLayout
    }

    override fun bindHeader(header: View, headerPosition: Int) {
    }

    /**
     * Returns the first header met when walking from position in steps of direction, or -1 when
     * position is outside 0..size or the walk leaves the list. Example: with headers at 0 and 3
     * and position 2, direction -1 gives 0 and direction 1 gives 3.
     */
    override fun getHeaderPositionForItem(position: Int, direction: Int): Int {
        val size = chatElements.size
        return if (position in 0..size) {
            var headerPosition = position
            // walks backwards for a negative direction, forwards otherwise
            val hasNext: () -> Boolean = if (direction < 0) {
                { headerPosition >= 0 }
            } else {
                { headerPosition < chatElements.size }
            }
            while (hasNext()) {
                if (isHeader(headerPosition)) return headerPosition
                headerPosition += direction
            }
            -1
        } else -1
    }

    override fun isHeader(position: Int): Boolean {
        val size = chatElements.size
        return position in 0 until size &&
                chatElements[position]?.elementType() == 0
    }

    /**
     * Takes the tail from the element's header, or from the element when no header is found, and
     * keeps its non-header elements except the removed one. It then clears that tail, re-adds the
     * kept elements through addElements so their headers are rebuilt, and refreshes everything.
     * Returns null for an unknown id.
     */
    override fun removeElement(id: String): ChatElement? {
        chatElements.findIndexedElement(id)?.also { pair ->
            (getHeaderPositionForItem(pair.first)).let { pos ->
                val indexToRemove = if (pos == -1) pair.first else pos
                chatElements.subList(indexToRemove, chatElements.size).run {

                    val iterator = this.iterator()
                    val newList = mutableListOf<ChatElement>()
                    while (iterator.hasNext()) {
                        val current = iterator.next()
                        if (current != pair.second && current?.elementType() != 0) {
                            newList.add(current)
                        }
                    }
                    clear()
                    addElements(chatElements.size, newList.toList())
                    notifyDataSetChanged()
                }
            }

            return pair.second
        }
        return null
    }

    fun setDatestampHeaderLayout(layoutId: Int) = this.apply {
        this.datestampHeaderLayout = layoutId
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        (holder as? DatestampViewHolder)?.also {
            // Stores the text the holder shows back into the header's content, which addElement
            // later compares.
            chatElements[position].content = it.text?.toString() ?: ""
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            // View type 0 matches the header elementType, so headers use the configured header
            // layout.
            0 -> inflate(datestampHeaderLayout, parent).let {
                DatestampViewHolder(it, elementController)
            }

            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
