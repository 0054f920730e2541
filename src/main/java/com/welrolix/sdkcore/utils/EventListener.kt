package com.welrolix.sdkcore.utils

/**
 * Receives the chat events by name. The default ignores them.
 */
interface EventListener {
    fun handleEvent(name: String, event: Event) {}
}
