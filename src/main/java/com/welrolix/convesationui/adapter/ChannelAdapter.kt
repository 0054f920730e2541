/*
 * Lists channel options in a RecyclerView, creating each row from the UI provider's override
 * factory and filling it through ChannelViewHolder. A tap on a row reports its channel to the
 * optional listener, and the first row gets the provider's start margin instead of the option
 * spacing.
 */
package com.welrolix.convesationui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welrolix.convesationui.structure.providers.QuickOptionUIProvider
import com.welrolix.nanoengine.channel.ChannelOption

class ChannelAdapter(
        private var channels: List<ChannelOption> = emptyList(),
        var uiProvider: QuickOptionUIProvider = QuickOptionUIProvider(),
        private val listener: ChannelListener? = null) : RecyclerView.Adapter<ChannelViewHolder>() {

    override fun getItemCount(): Int = channels.size

    /**
     * Replaces the whole list and rebinds every row, since no difference between the old and new
     * lists is computed.
     */
    fun setChannels(channels: List<ChannelOption>){
        this.channels = channels
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {

        if (position in 0 until itemCount) {
            val channeling = channels[position]

            holder.bind(channeling)

            holder.itemView.run {

                setOnClickListener { listener?.onChannelSelected(channeling) }

                (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    // Applied only when the row's layout params support margins; for example,
                    // position 0 gets startMargin and position 3 gets optionsMargin.
                    leftMargin = if (position == 0) uiProvider.startMargin else uiProvider.optionsMargin
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder =
            ChannelViewHolder (
                uiProvider.overrideFactory.create(parent.context, parent),
                uiProvider
            )
}
