/*
 * Turns bot statements into chat elements, lets implementers veto elements through intercept, and
 * routes status changes to status elements.
 */
package com.welrolix.convesationui.structure.handlers

import com.welrolix.convesationui.structure.elements.ChatElement
import com.welrolix.convesationui.structure.elements.StatusChatElement
import com.welrolix.convesationui.structure.factory.ChatElementFactory
import com.welrolix.nanoengine.model.conversation.statement.BotStatementStatus
import com.welrolix.sdkcore.model.BotStatement

internal interface ChatElementHandler {

    /**
     * Builds the element with the factory and delegates to the element overload, so interception
     * and preInject apply in the same way.
     */
    fun injectElement(statement: BotStatement, preInject: (()-> Unit)? = null): ChatElement? =
        injectElement(ChatElementFactory.create(statement), preInject)

    // returns null when the element was intercepted
    fun injectElement(element: ChatElement, preInject: (()-> Unit)? = null) =
        (element.takeUnless { intercept(it) } ?. let {preInject?.invoke(); it})

    /**
     * By default every element passes, so preInject runs and the element is returned.
     */
    fun intercept(element: ChatElement) = false

    fun updateElement(id: String, chatElement: ChatElement? = null){}

    fun updateElement(timestamp: Long, chatElement: ChatElement? = null){}

    fun updateStatus(chatElement: StatusChatElement, status: Int) {}

    /**
     * Only a BotStatementStatus is turned into a status element and passed to the element
     * overload; any other statement, including null, is ignored.
     */
    fun updateStatus(statement: BotStatement?, status: Int) {
        (statement as? BotStatementStatus)?.let { ChatElementFactory.create(it)}?.let {
            updateStatus(it, status)
        }
    }

    fun storeElement(element: ChatElement){}
}
