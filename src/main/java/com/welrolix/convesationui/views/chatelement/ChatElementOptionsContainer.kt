/*
 * A horizontal RecyclerView row of a statement's quick options. QuickOptionsViewHolder uses it
 * through ChatElementOptionsAdapter, taking view as its item view and calling setOptions on each
 * bind.
 */
package com.welrolix.convesationui.views.chatelement

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A view that shows a statement's quick options.
 */
interface ChatElementOptionsAdapter {
    val view: View
    fun setOptions(adapter: RecyclerView.Adapter<*>)
}

/**
 * The quick options in one horizontal row.
 */
class ChatElementOptionsContainer(context: Context) : RecyclerView(context), ChatElementOptionsAdapter {

    init {
        // The layout is horizontal and not reversed, so the first option sits at the row's start.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override val view: View get() = this

    override fun setOptions(adapter: RecyclerView.Adapter<*>) {
        // This replaces any previous adapter, which drops the options of an earlier bind.
        this.adapter = adapter
    }
}
