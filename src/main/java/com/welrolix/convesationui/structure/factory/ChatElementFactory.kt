/*
 * Turns engine statements into chat UI elements and rebuilds stored elements from their saved
 * JSON. create(Statement) picks an element by the statement's runtime type and hands a
 * StatementResponse to the response overload. That overload uses getRemoteChatElementType to
 * choose between a carousel and a plain response. create(StorableChatElement) deserializes the
 * saved JSON into the class that ChatElementTypes picks, then copies status and timestamp from the
 * stored record. When parsing fails or gives nothing usable, it builds a fallback status element
 * with status -2 instead.
 */
package com.welrolix.convesationui.structure.factory

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.welrolix.convesationui.structure.elements.CarouselElement
import com.welrolix.convesationui.structure.elements.ChatElement
import com.welrolix.convesationui.structure.elements.FeedbackElement
import com.welrolix.convesationui.structure.elements.MessageElement
import com.welrolix.convesationui.structure.elements.NoticeElement
import com.welrolix.convesationui.structure.elements.ResponseElement
import com.welrolix.convesationui.structure.elements.StatusChatElement
import com.welrolix.convesationui.structure.elements.StorableChatElement
import com.welrolix.convesationui.structure.elements.TextElement
import com.welrolix.convesationui.structure.elements.UnknownElement
import com.welrolix.convesationui.views.chatelement.ChatStatement
import com.welrolix.convesationui.views.chatelement.ChatStatementElement
import com.welrolix.nanoengine.model.conversation.statement.FeedbackMeta
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.nanoengine.model.conversation.statement.TextStatement
import com.welrolix.sdkcore.model.MessageStatement
import com.welrolix.sdkcore.model.NoticeStatement
import com.welrolix.sdkcore.model.Statement

object ChatElementFactory {

    /**
     * Built by ChatElementGsonInitializer on the first restore, not at object init.
     */
    private val chatElementGson: Gson by lazy(ChatElementGsonInitializer)

    @JvmStatic
    fun create(statement: Statement): StatusChatElement {

        // Branches are tried in order, so a statement matching more than one type gets the first
        // matching element.
        return when (statement) {
            is ChatStatement -> ChatStatementElement(statement)
            is MessageStatement -> MessageElement(statement)
            is NoticeStatement -> NoticeElement(statement = statement)
            is StatementResponse -> create(statement)
            is TextStatement -> TextElement(statement = statement)
            else -> UnknownElement(statement = statement)
        }
    }

    @JvmStatic
    fun create(storableElement: StorableChatElement): ChatElement {

        // The storage key holds the element's serialized JSON.
        val storedJson = String(storableElement.getStorageKey())
        val clazz = ChatElementTypes.typeToChatElementClass(storableElement)

        // Fallback when the stored json can't be restored: a status element, wrapped by the type's class if possible
        val defaultElement: (StorableChatElement) -> ChatElement = {
            val statusElement = StatusChatElement(it).apply { status = -2 }
            try {
                // Reflection looks for a public constructor taking a StatusChatElement; a type
                // without one gets the bare status element, and only NoSuchMethodException is
                // caught here.
                clazz.getConstructor(StatusChatElement::class.java).newInstance(statusElement) as ChatElement
            } catch (e: NoSuchMethodException) {
                statusElement
            }
        }

        return try {
            // Gson returns null for empty input, which falls through to the fallback below.
            val restored = chatElementGson.fromJson(storedJson, clazz)
            // A restored object that is not a ChatElement also becomes null and takes the
            // fallback.
            clazz.cast(restored)?.let { it as? ChatElement }?.apply {
                // A FeedbackElement that is also a StatusChatElement only gets the first branch.
                when (this) {
                    is StatusChatElement -> {
                        // A stored status of -1 keeps the value from the JSON; any other value
                        // wins, e.g. stored 3 sets status 3.
                        storableElement.status.takeIf { it != -1 }?.let {
                            this.status = it
                        }
                        // The timestamp always comes from the stored record, not from the JSON.
                        timestamp = storableElement.getTimestamp()
                    }
                    is FeedbackElement -> {
                        timestamp = storableElement.getTimestamp()
                        // Read here because `this` inside the with/apply block below is the
                        // response, not the element.
                        val selectedType = this.selectedType
                        with(statementResponse) {
                            // Only responses saved without feedback metadata get these placeholder
                            // values; existing metadata is left as is.
                            takeIf { it.feedbackMeta == null }?.apply {
                                this.text = "@Transient"
                                this.articleId = -1
                                this.feedbackMeta = FeedbackMeta(true, selectedType)
                            }
                        }
                    }
                }
            } ?: defaultElement(storableElement)

        } catch (ex: JsonSyntaxException){
            // Only JSON syntax errors are caught; other exceptions from Gson or the cast
            // propagate.
            defaultElement(storableElement)
        }
    }

    @JvmStatic
    fun create(statement: StatementResponse): ResponseElement {

        // "carousel" maps to 3 and a CarouselElement; null or any other string maps to 2 and a
        // plain ResponseElement.
        return when (getRemoteChatElementType(statement.responseType)) {
            3 -> CarouselElement(statement)
            else -> ResponseElement(statement = statement)
        }
    }

    fun getRemoteChatElementType(responseType: String?): Int {
        // The match is exact and case-sensitive, so "Carousel" yields 2.
        return when(responseType){
            "carousel" -> {
                3
            }
            else -> {
                2
            }
        }
    }
}
