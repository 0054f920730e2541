package com.welrolix.nanoengine.model.conversation.statement

/**
 * How the visitor makes statements: typing or speaking.
 */
enum class SelectionSpec {
    text, voice;

    /**
     * True for this value or its name.
     */
    fun sameAs(value: Any?): Boolean = value == this || value == name
}
