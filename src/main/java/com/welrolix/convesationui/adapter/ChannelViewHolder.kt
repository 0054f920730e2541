/*
 * Holds one channel row, finding its text view by the factory's inner active view id and filling
 * it with the channel's button text and icon.
 */
package com.welrolix.convesationui.adapter

import android.view.View
import android.widget.TextView
import com.welrolix.convesationui.structure.providers.QuickOptionUIProvider
import com.welrolix.nanoengine.channel.ChannelOption

class ChannelViewHolder(itemView: View, private val uiProvider: QuickOptionUIProvider) : BaseOptionViewHolder(itemView) {

    private var channelText: TextView?

    init {
        channelText = itemView.findViewById<TextView>(
            uiProvider.overrideFactory.info().innerActiveViewId
        )?.apply {
            // When the text view is a child rather than the row itself, it stops taking clicks so
            // taps reach the row's listener set by ChannelAdapter.
            if (this != itemView) {
                isClickable = false
                isLongClickable = false
            }
        }
    }

    fun bind(channeling: ChannelOption){

        channelText?.let {
            it.text = channeling.buttonText

            applyOptionIcon(uiProvider.overrideFactory::generateDefaultChannelImage, channeling.channelType, channeling.icon, it)
        }
    }
}
