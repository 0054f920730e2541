package com.welrolix.nanoengine

import com.welrolix.nanoengine.conversation.session.ConfigurationStore

/**
 * An account of a chat service: its api key and the configuration of its current conversation.
 */
open class ChatAccount(private val apiKey: String) : AccountInfo {

    var info: ConfigurationStore = ConfigurationStore()

    fun info(): ConfigurationStore = info

    fun apiKey(): String = apiKey
}
