/*
 * Supplies default ChatDelegate behaviour; every method here does nothing except injectOptions.
 */
package com.welrolix.convesationui.structure.handlers

import com.welrolix.convesationui.structure.elements.FeedbackElement
import com.welrolix.convesationui.structure.elements.OptionsElement
import com.welrolix.sdkcore.model.Statement

object ChatDelegateDefaults {

    @JvmStatic
    fun storeElement(delegate: ChatDelegate, id: Long) {}

    @JvmStatic
    fun updateElement(delegate: ChatDelegate, id: Long, statement: Statement?) {}

    @JvmStatic
    fun updateStatus(delegate: ChatDelegate, id: Long, status: Int) {}

    @JvmStatic
    fun injectIncoming(delegate: ChatDelegate, statement: Statement) {}

    @JvmStatic
    fun injectOutgoing(delegate: ChatDelegate, statement: Statement) {}

    @JvmStatic
    fun injectSystem(delegate: ChatDelegate, statement: Statement) {}

    @JvmStatic
    fun injectOptions(delegate: ChatDelegate, list: List<*>?, statement: Statement): Long? {
        // A null list injects nothing and returns null; otherwise an OptionsElement built from the
        // list and statement is injected through the delegate, and its timestamp is returned.
        return list?.let { OptionsElement(it, statement).apply { delegate.injectElement(this) }.timestamp()}
    }

    @JvmStatic
    fun injectFeedback(delegate: ChatDelegate, feedbackElement: FeedbackElement) {}
}
