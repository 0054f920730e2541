package com.welrolix.convesationui.structure

/**
 * Gives the app's own texts in place of the chat's.
 */
interface CustomStringProvider {

    fun provide(source: Any): Any?

    fun provide(id: String, vararg formatArgs: String): String
}
