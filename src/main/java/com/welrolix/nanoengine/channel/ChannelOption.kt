package com.welrolix.nanoengine.channel

/**
 * A channel offered with an article: its button text, its type (phone, email, chat...) and icon.
 */
class ChannelOption(val buttonText: String = "", val channelType: String = "", val icon: String? = null)
