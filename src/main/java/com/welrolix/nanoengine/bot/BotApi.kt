package com.welrolix.nanoengine.bot

import android.net.Uri
import com.google.gson.Gson
import com.welrolix.nanoengine.TaskRunner
import com.welrolix.nanoengine.conversation.session.ConversationResult
import com.welrolix.nanoengine.data.Article
import com.welrolix.nanoengine.data.ArticleChannels
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.sdkcore.utils.getError
import com.welrolix.sdkcore.utils.network.NetworkResponse
import com.welrolix.sdkcore.utils.network.OnDataResponse
import com.welrolix.sdkcore.utils.runMain
import com.welrolix.sdkcore.utils.toNRError
import java.net.HttpURLConnection
import java.lang.reflect.Type
import java.net.URL

/**
 * The bot client: calls the bot backend over HTTP under the account's base uri, with the account's
 * headers (visitor cookie, referrer, api key). Calls run in the background; each answer reaches its
 * callback on the main thread, parsed into the callback's type, and HTTP failures and exceptions
 * reach it as NRErrors.
 */
internal class BotApi(private var account: BotConfig) {

    fun setAccount(account: BotConfig) {
        this.account = account
    }

    fun getUserToken(token: String?, callback: OnDataResponse<Any>) =
        send("GET", callback) { uri("visitors/token", "token" to token) }

    fun createConversationSession(account: BotConfig, textOnly: Boolean, entities: BotEntities?,
                                  callback: OnDataResponse<ConversationResult>) = send("POST", callback) {
        uri("conversations", "kb" to account.knowledgeBase, "context" to account.getContext(),
            "textOnly" to textOnly.toString(),
            BotConfig.MissingEntities to entities?.joinToString(BotConfig.MissingEntities),
            BotConfig.InitializationEntities to entities?.joinToString(BotConfig.InitializationEntities))
    }

    fun <T> postApi(request: StatementRequest, callback: OnDataResponse<T>?) = send("POST", callback) { request.uri() }

    fun createFeedbackResponse(conversationId: String, completion: OnStatementResponse) =
        send("POST", completion) { uri("conversations/$conversationId/timed-feedback") }

    fun getArticle(articleId: String, completion: OnDataResponse<Article>) =
        send("GET", completion) { uri("articles/$articleId") }

    fun getChanneling(articleId: String, forPositiveFeedback: Boolean, completion: OnDataResponse<ArticleChannels>) =
        send("GET", completion) { uri("articles/$articleId/channels", "positive" to forPositiveFeedback.toString()) }

    fun sendArticleFeedback(articleId: String, feedbackAction: String?, feedback: String?, completion: OnDataResponse<Boolean>) =
        send("POST", completion) { uri("articles/$articleId/feedback", "action" to feedbackAction, "text" to feedback) }

    fun reportChanneling(reportType: String, articleId: Long, apiName: String?, statement: String?) =
        send<Any>("POST", null) {
            uri("reports", "type" to reportType, "articleId" to articleId.toString(), "apiName" to apiName,
                "statement" to statement)
        }

    private fun uri(path: String, vararg query: Pair<String, String?>): Uri =
        account.getBaseUri().appendEncodedPath(path).apply {
            query.forEach { (key, value) -> value?.let { appendQueryParameter(key, it) } }
        }.build()

    private fun <T> send(method: String, callback: OnDataResponse<T>?, uri: () -> Uri) {
        val headers = account.httpHeaders.toMap() + mapOf("Referer" to account.getReferrer(), "X-Api-Key" to account.apiKey())
        TaskRunner.Exec.executeRunnable(Runnable {
            val response: NetworkResponse<T> = try {
                fetch<T>(method, uri(), headers, callback?.type)
            } catch (exception: Exception) {
                NetworkResponse(null, exception.toNRError())
            }
            callback?.let {
                runMain(it) { callback -> response.error?.let { error -> callback.onError(error) } ?: callback.onResponse(response) }
            }
        }, 0, false)
    }

    private fun <T> fetch(method: String, uri: Uri, headers: Map<String, String>, type: Type?): NetworkResponse<T> {
        val connection = URL(uri.toString()).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 10_000
            connection.readTimeout = 30_000
            headers.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            if (method == "POST") {
                connection.doOutput = true
                connection.outputStream.close()
            }
            connection.getError()?.let { return NetworkResponse(null, it) }
            val body = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            return NetworkResponse(type?.takeIf { body.isNotBlank() }?.let { Gson().fromJson<T>(body, it) })
        } finally {
            connection.disconnect()
        }
    }
}
