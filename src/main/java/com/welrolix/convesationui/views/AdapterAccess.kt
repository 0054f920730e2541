package com.welrolix.convesationui.views

import android.view.View
import com.welrolix.nanoengine.model.conversation.statement.StatementOption

/**
 * What a chat list's sticky header reads from its adapter: where the headers are, their layout,
 * and how one is bound.
 */
interface AdapterAccess {
    fun getHeaderLayoutId(headerPosition: Int): Int
    fun bindHeader(header: View, headerPosition: Int)

    /**
     * The header at or before [position] (direction -1), or at or after it (1); -1 when none.
     */
    fun getHeaderPositionForItem(position: Int, direction: Int = -1): Int
    fun isHeader(position: Int): Boolean
}

/**
 * Told of the quick option the visitor chose.
 */
interface OptionActionListener {
    fun onSelected(option: StatementOption, position: Int)
}
