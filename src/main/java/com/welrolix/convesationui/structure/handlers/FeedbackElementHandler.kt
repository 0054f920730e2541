/*
 * Adds predicate-based removal of elements to the element handler; by default it does nothing.
 */
package com.welrolix.convesationui.structure.handlers

import com.welrolix.convesationui.structure.elements.ChatElement

internal interface FeedbackElementHandler: ChatElementHandler {

    fun removeElements(predicate: (ChatElement) -> Boolean) {}
}
