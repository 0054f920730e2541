/*
 * Callback receiving the channel option a user tapped in ChannelAdapter.
 */
package com.welrolix.convesationui.adapter

import com.welrolix.nanoengine.channel.ChannelOption

interface ChannelListener {
    fun onChannelSelected(channel: ChannelOption)
}
