/*
 * Defines the host-side surface that chat logic calls to show fragments and dialogs and to add,
 * update and remove chat elements. Each inject helper wraps a statement in a matching element type
 * and passes it to injectElement, so an implementer receives every new element through that one
 * method. The update, status and store hooks default to doing nothing.
 */
package com.welrolix.convesationui.structure.handlers

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.welrolix.convesationui.structure.elements.ChatElement
import com.welrolix.convesationui.structure.elements.FeedbackElement
import com.welrolix.convesationui.structure.elements.IncomingChatElement
import com.welrolix.convesationui.structure.elements.OutgoingChatElement
import com.welrolix.convesationui.structure.elements.SuggestionsElement
import com.welrolix.convesationui.structure.elements.SystemChatElement
import com.welrolix.convesationui.structure.factory.ChatElementFactory
import com.welrolix.nanoengine.model.conversation.statement.StatementOption
import com.welrolix.sdkcore.model.BotStatement
import com.welrolix.sdkcore.utils.NotificationMessage

interface ChatDelegate {

    val canDelegate: Boolean
    fun setWaiting(waiting: Boolean){
    }

    val viewModelProvider: Pair<ViewModelStoreOwner, LifecycleOwner>?

    fun showFragment(fragment: Fragment, addToBackStack: Boolean = true, ids: Array<Int>? = null): Boolean

    fun showDialog(fragment: DialogFragment): Boolean

    fun removeFragment(fragment: Fragment)

    fun injectElement(element: ChatElement)

    fun injectIncoming(statement: BotStatement){
        injectElement(IncomingChatElement(statement))
    }

    fun injectOutgoing(statement: BotStatement){
        injectElement(OutgoingChatElement(statement))
    }

    fun injectSystem(statement: BotStatement){
        injectElement(SystemChatElement(statement))
    }

    /**
     * Wraps the options in a suggestions element, injects it, and returns that element's id so the
     * caller can later update or remove it.
     */
    fun injectOptions(options: List<StatementOption>, statement: BotStatement): Long? {
        val suggestionsElement = SuggestionsElement(options.toTypedArray(), statement)
        injectElement(suggestionsElement)
        return suggestionsElement.id
    }

    fun injectFeedback(feedbackElement: FeedbackElement){
        injectElement(feedbackElement)
    }

    fun updateCmp(cmpType: String, cmpData: Any? = null)

    fun updateCmp(cmpType: String, data: Map<String, Any?>? = null)

    fun removeCmp(cmpType: String, onlyHide: Boolean = true)

    fun removeElement(timestamp: Long)

    fun updateElement(timestamp: Long, statement: ChatElement? = null) {
    }

    // converts the statement into a chat element before updating
    fun updateElement(timestamp: Long, statement: BotStatement? = null) {
        // A null statement stays null, so the ChatElement overload is called with no replacement
        // element.
        updateElement(timestamp, statement?.let { ChatElementFactory.create(it) })
    }

    /**
     * The status value is not passed on: the element is stored first and then refreshed without a
     * new element.
     */
    fun updateStatus(timestamp: Long, status: Int){
        storeElement(timestamp)
        // The cast selects the ChatElement overload, because a bare null would match both
        // updateElement(Long, …) overloads.
        updateElement(timestamp, null as ChatElement?)
    }

    fun removeElement(id: String)

    fun updateElement(id: String, statement: ChatElement? = null) {
    }

    fun removeElements(predicate: (ChatElement) -> Boolean)

    fun notify(notification: NotificationMessage)

    fun storeElement(timestamp: Long){
    }
}
