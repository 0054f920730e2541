package com.welrolix.nanoengine.channel

/**
 * A channel offered with an article: its button text, its type (1 email, 3 chat, 5 call, 0 other) and icon url.
 */
class ChannelOption(val buttonText: String = "", val channelType: Int = 0, val icon: String? = null)
