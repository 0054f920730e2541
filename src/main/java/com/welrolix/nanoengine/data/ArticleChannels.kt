package com.welrolix.nanoengine.data

import com.welrolix.nanoengine.channel.ChannelOption

/**
 * The channels (other ways to get help) an article offers.
 */
class ArticleChannels(val articleId: Long = 0, val channels: List<ChannelOption> = emptyList())
