/*
 * Holds a statement's text, timestamp and extra query values. The builder methods set the base
 * uri, conversation id and callback before uri() turns them into the request url.
 */
package com.welrolix.nanoengine.model.conversation.statement

import android.net.Uri
import com.welrolix.sdkcore.model.BotStatement

/**
 * A request to a bot conversation: its text and query values go to
 * `<base uri>/conversations/<conversation id>/<endpoint>`; [callback] gets the answer.
 */
open class StatementRequest(private var baseUri: Uri? = null) : BotStatement() {

    /**
     * Transient, so Gson leaves the callback out of serialization.
     */
    @Transient
    var callback: OnStatementResponse? = null

    private var conversationId: String = ""

    /**
     * Keeps insertion order. Appending a key again replaces its value.
     */
    private val queries = linkedMapOf<String, String>()

    protected open val endpoint: String = "statements"

    fun baseUri(baseUri: Uri) = apply { this.baseUri = baseUri }

    fun conversationId(conversationId: String) = apply { this.conversationId = conversationId }

    fun callback(callback: OnStatementResponse?) = apply { this.callback = callback }

    fun appendQuery(key: String, value: String) = apply { queries[key] = value }

    fun entities(entities: String) = appendQuery("entities", entities)

    /**
     * Empty text omits "statement". Because later maps win, a query keyed "statement" or
     * "timestamp" overrides these.
     */
    protected open fun parameters(): Map<String, String?> =
        linkedMapOf<String, String?>("statement" to text.ifEmpty { null }, "timestamp" to timestamp.toString()) + queries

    /**
     * Needs a base uri. With conversation id "c1" and endpoint "feedback", this gives
     * <base>/conversations/c1/feedback?statement=…&timestamp=….
     */
    internal fun uri(): Uri = baseUri!!.buildUpon().appendEncodedPath("conversations/$conversationId/$endpoint").apply {
        parameters().forEach { (key, value) -> value?.let { appendQueryParameter(key, it) } }
    }.build()
}
