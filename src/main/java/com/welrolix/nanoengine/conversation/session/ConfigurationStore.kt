package com.welrolix.nanoengine.conversation.session

/**
 * The configuration of a conversation: its [id] (blank while there is none) and named values.
 */
open class ConfigurationStore {

    var id: String = ""

    private val configurations = mutableMapOf<String, Any?>()

    fun addConfigurations(vararg entries: Pair<String, Any?>) {
        configurations.putAll(entries)
    }

    fun getConfiguration(key: String): Any? = configurations[key]
}
