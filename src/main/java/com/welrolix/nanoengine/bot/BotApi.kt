/*
 * Builds the bot backend's endpoints under the account's base uri and sends them through
 * DataManager with the account's headers. Each public call names a method, a path and query
 * values. The uri helper drops null values, and send passes the callback, which may be null, on to
 * DataManager.
 */
package com.welrolix.nanoengine.bot

import android.net.Uri
import com.welrolix.nanoengine.conversation.session.ConversationResult
import com.welrolix.nanoengine.data.Article
import com.welrolix.nanoengine.data.ArticleChannels
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.sdkcore.utils.data.DataManager
import com.welrolix.sdkcore.utils.network.NetworkRequest
import com.welrolix.sdkcore.utils.network.OnDataResponse

/**
 * The bot client: calls the bot backend over HTTP under the account's base uri, with the account's
 * headers (visitor cookie, referrer, api key), through DataManager.
 */
internal class BotApi(private var account: BotConfig) {

    /**
     * Later calls use the new account's base uri and headers.
     */
    fun setAccount(account: BotConfig) {
        this.account = account
    }

    /**
     * A null token leaves out the token parameter.
     */
    fun getUserToken(token: String?, callback: OnDataResponse<Any>) =
        send("GET", callback) { uri("visitors/token", "token" to token) }

    /**
     * Query values come from the account passed in, while the base uri and headers come from the
     * stored account. With null entities, both entity parameters are left out.
     */
    fun createConversationSession(account: BotConfig, textOnly: Boolean, entities: BotEntities?,
                                  callback: OnDataResponse<ConversationResult>) = send("POST", callback) {
        uri("conversations", "kb" to account.knowledgeBase, "context" to account.getContext(),
            "textOnly" to textOnly.toString(),
            BotConfig.MissingEntities to entities?.joinToString(BotConfig.MissingEntities),
            BotConfig.InitializationEntities to entities?.joinToString(BotConfig.InitializationEntities))
    }

    /**
     * Only the headers come from the stored account. The url is the request's own, built from its
     * base uri and conversation id.
     */
    fun <T> postApi(request: StatementRequest, callback: OnDataResponse<T>?) = send("POST", callback) { request.uri() }

    fun createFeedbackResponse(conversationId: String, completion: OnStatementResponse) =
        send("POST", completion) { uri("conversations/$conversationId/timed-feedback") }

    fun getArticle(articleId: String, completion: OnDataResponse<Article>) =
        send("GET", completion) { uri("articles/$articleId") }

    fun getChanneling(articleId: String, forPositiveFeedback: Boolean, completion: OnDataResponse<ArticleChannels>) =
        send("GET", completion) { uri("articles/$articleId/channels", "positive" to forPositiveFeedback.toString()) }

    fun sendArticleFeedback(articleId: String, feedbackAction: String?, feedback: String?, completion: OnDataResponse<Boolean>) =
        send("POST", completion) { uri("articles/$articleId/feedback", "action" to feedbackAction, "text" to feedback) }

    /**
     * Sent with no callback, so its answer and any error are dropped.
     */
    fun reportChanneling(reportType: String, articleId: Long, apiName: String?, statement: String?) =
        send<Any>("POST", null) {
            uri("reports", "type" to reportType, "articleId" to articleId.toString(), "apiName" to apiName,
                "statement" to statement)
        }

    /**
     * Null values are skipped: action "like" with a null text gives
     * <base>/articles/5/feedback?action=like. The path is appended as given, without encoding.
     */
    private fun uri(path: String, vararg query: Pair<String, String?>): Uri =
        account.getBaseUri().appendEncodedPath(path).apply {
            query.forEach { (key, value) -> value?.let { appendQueryParameter(key, it) } }
        }.build()

    private fun <T> send(method: String, callback: OnDataResponse<T>?, uri: () -> Uri) {
        // Headers are read now, on the calling thread. The uri is built later in the background,
        // where a failure reaches the callback as an error.
        val headers = account.requestHeaders()
        DataManager.getInstance().fetchData(callback) { NetworkRequest(uri().toString(), method = method, headers = headers) }
    }
}

/**
 * The headers of every request to the account's bot backend: its visitor cookie, referrer and api
 * key.
 */
internal fun BotConfig.requestHeaders(): Map<String, String> =
    httpHeaders.toMap() + mapOf("Referer" to getReferrer(), "X-Api-Key" to apiKey())
