/*
 * Manages one bot conversation: it creates the session through BotApi, posts statements and routes
 * each reply to a callback. A statement goes from post or sendArticleId through
 * sendStatementRequest, which stamps it and checks for a session, to sendStatement, which pairs it
 * with a StatementResponseHandler. A successful reply either asks entitiesProvider for missing
 * entities and resends the statement, or goes to callClientMethod. Failures pass through
 * onStatementFailure and onStatementError, and conversation errors start a new session. The stored
 * conversation id is the session flag, and pendingConversationCreation keeps creation requests
 * from overlapping.
 */
package com.welrolix.nanoengine.bot

import com.welrolix.nanoengine.ChatAction
import com.welrolix.nanoengine.MissingEntities
import com.welrolix.nanoengine.MissingEntity
import com.welrolix.nanoengine.PersonalInfoRequest
import com.welrolix.nanoengine.StatementTokenizer
import com.welrolix.nanoengine.conversation.session.ConfigurationStore
import com.welrolix.nanoengine.conversation.session.ConversationInfoUtils
import com.welrolix.nanoengine.conversation.session.ConversationResult
import com.welrolix.nanoengine.model.configuration.ChatConfigurationProvider
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.StatementFactory
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.nanoengine.nonbot.EntitiesProvider
import com.welrolix.sdkcore.utils.Completion
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.TimeUtils
import com.welrolix.sdkcore.utils.network.NetworkResponse
import com.welrolix.sdkcore.utils.network.OnDataResponse
import com.welrolix.sdkcore.utils.toJson
import com.welrolix.sdkcore.utils.weakRef
import java.lang.ref.WeakReference

/**
 * Sends statements over a bot conversation. A response whose text holds a {{method(args)}}
 * signature goes to entitiesProvider first, when one is set, and reaches a callback only after the
 * signature is replaced.
 */
internal class BotChatManager(account: BotConfig) {

    private val statementTokenizer = StatementTokenizer()

    /**
     * The listener is held only weakly, so this returns null once it has been collected or after
     * destruct.
     */
    var botChatListener: BotChatListener?
        @JvmName("botChatListener") get() = wBotChatListener?.get()
        @JvmName("botChatListener") set(value) {
            this.wBotChatListener = value?.weakRef()
        }
    internal var entitiesProvider: EntitiesProvider? = null
    private var wBotChatListener: WeakReference<BotChatListener>? = null
    internal val api = BotApi(account)
    /**
     * The setter passes the new account to api so later requests use it.
     */
    var account = account
        set(value) {
            field = value
            api.setAccount(value)
        }

    /**
     * True from a createConversation call until its callback runs; both success and error clear
     * it.
     */
    private var pendingConversationCreation = false
    var configurationProvider: ChatConfigurationProvider? = null

    /**
     * The signature path needs all three: a {{...}} block, a non-empty name before "(", and a
     * provider. For "Hi {{name(a)}}" the signature is "name(a)" and the method is "name".
     * Otherwise the reply is delivered here directly.
     */
    internal fun callClientMethod(statementResponse: StatementResponse) {

        val signature = extractSignature(statementResponse.text)

        if (signature != null && extractMethod(signature) != null && entitiesProvider != null) {
            handleResponseSignature(signature, statementResponse)
        } else {
            // A callback set on the originating request takes priority over the listener.
            val response: OnStatementResponse? = if (statementResponse.statementRequest?.callback != null) {
                statementResponse.statementRequest?.callback
            } else {
                botChatListener
            }
            response?.onResponse(statementResponse)
        }
    }

    internal val hasSession: Boolean
        get() = !account.info().id.isBlank()

    val conversationId: String
        @JvmName("conversationId") get() = account.info().id

    /**
     * A second call while one is pending returns at once. The conversationInfo default is read
     * from the account when the call is made.
     */
    internal fun createConversation(accountEntities: BotEntities? = null, conversationInfo: ConfigurationStore = account.info()) {

        if (pendingConversationCreation)
            return

        pendingConversationCreation = true

        api.createConversationSession(account, ConversationInfoUtils.isTextOnly(account.info()), accountEntities,
                object : OnDataResponse.DataResponseCallback<ConversationResult>() {

                    override fun onError(error: NRError) {

                        pendingConversationCreation = false

                        // A fresh store has a blank id, so hasSession reads false after a failed
                        // creation.
                        account.info = ConfigurationStore()
                        // Other errors are wrapped as ConversationCreationError. Their reason is
                        // NotAvailable when the server connection was unavailable, and the
                        // original code otherwise.
                        val reportedError = if (error.errorCode != NRError.ConversationCreationError) {
                            NRError(NRError.ConversationCreationError,
                                    if (error.isServerConnectionNotAvailable()) NRError.NotAvailable else error.errorCode,
                                    error.description)
                        } else error
                        botChatListener?.onError(reportedError)
                    }

                    override fun onResponse(response: NetworkResponse<ConversationResult>) {
                        // A reply with no id is treated as EmptyResponse through onError, which
                        // also clears the pending flag and the stored info.
                        response.data?.id?.let { conversationId ->
                            conversationInfo.id = conversationId
                            account.info = conversationInfo
                            botChatListener?.conversationIdUpdated(conversationId)
                            pendingConversationCreation = false
                        } ?: onError(NRError(NRError.ConversationCreationError, NRError.EmptyResponse))
                    }
                })
    }

    /**
     * After this, signature replies no longer reach a provider and take the plain callback path.
     */
    fun destruct() {
        wBotChatListener?.clear()
        entitiesProvider = null
    }

    /**
     * For "name(a,b)", extractSubstring gives "(a,b", removing "(" leaves "a,b", and the result is
     * ["a","b"]. For "name()" the result is an empty array, not null. Null results only when no
     * ")" follows the first "(".
     */
    private fun extractArguments(str: String): Array<String>? {
        return str.extractSubstring("(", ")")?.let { argsStr ->
            if (argsStr.isNotBlank())
                argsStr.replace("(", "").split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() else null
        }
    }

    /**
     * Returns the text before the first "(" only when that index is above zero, so "(a)" and
     * "name" both give null.
     */
    private fun extractMethod(str: String?): String? {

        str?.let {
            if (str.isNotEmpty()) {
                val idx = str.indexOf("(")
                return if (idx > 0) str.substring(0, idx) else null
            }
        }

        return null
    }

    /**
     * For "Hi {{name(a)}} x", extractSubstring returns "{{name(a)", which becomes "name(a)". Only
     * the first "{{" and first "}}" are used.
     */
    private fun extractSignature(str: String?): String? {
        return if (!str.isNullOrBlank())
            str.extractSubstring("{{", "}}")?.replace("{{", "") else null
    }

    /**
     * The result includes the start marker and stops before the end marker. Both are first
     * occurrences, so null comes back when the first end comes before the first start.
     */
    private fun String.extractSubstring(start: String, end: String): String? {
        val startIdx = indexOf(start)
        if (startIdx >= 0) {
            val endIdx = indexOf(end)
            if (endIdx > startIdx) {
                return substring(startIdx, endIdx)
            }
        }
        return null
    }

    /**
     * The provider answers asynchronously. The action defaults to a ChatAction named after the
     * method, takes the request's userInfo, and uses its "ButtonText" entry as its text, or "".
     * Once the signature is replaced, callClientMethod scans the text again, so several signatures
     * are resolved one per round.
     */
    private fun handleResponseSignature(signature: String, statementResponse: StatementResponse) {

        val actionId = extractMethod(signature)
        val request = PersonalInfoRequest(actionId, extractArguments(signature))

        if (actionId != null) {

            entitiesProvider?.provide(request, object : PersonalInfoRequest.Callback {

                override fun onInfoReady(replacement: String?, action: ChatAction?) {

                    val chatAction = action ?: ChatAction(actionId)
                    chatAction.userInfo = request.userInfo
                    request.userInfo?.apply {
                        chatAction.text = if (this.containsKey("ButtonText")) this["ButtonText"] as String else ""
                    }

                    statementResponse.text = statementResponse.text.replace("{{$signature}}", replacement ?: "")
                    statementResponse.addAction(chatAction)
                    callClientMethod(statementResponse)
                }
            })
        }
    }

    /**
     * A conversation error starts creating a new session, which the pending flag keeps to one at a
     * time, before the failed statement is attached and reported.
     */
    private fun onStatementError(error: NRError, failedStatement: StatementRequest, callback: OnStatementResponse?) {

        if (error.isConversationError()) {
            createConversation()
        }
        error.data = failedStatement
        callback?.onError(error)
    }

    /**
     * The original code moves into reason, becoming ConversationNotFound for conversation errors.
     * The code itself becomes StatementError.
     */
    internal fun onStatementFailure(error: NRError, statement: StatementRequest) {

        if (error.isConversationError()) {
            error.reason = NRError.ConversationNotFound
        } else {
            error.reason = error.errorCode
        }
        error.errorCode = NRError.StatementError
        onStatementError(error, statement, statement.callback)
    }

    /**
     * Returns 2 when the request was sent and -1 when there is no session. A missing callback
     * falls back to the listener when the request is built.
     */
    fun post(statement: StatementRequest, callBack: OnStatementResponse? = null) : Int {
        val request = StatementFactory.create(statement)
        request.baseUri(account.getBaseUri().build())
                .conversationId(conversationId)
                .callback(callBack ?: botChatListener)
        return sendStatementRequest(request)
    }

    /**
     * The request gets no listener fallback here, but callClientMethod still falls back to the
     * listener when its callback is null.
     */
    fun sendArticleId(articleId: String, callBack: OnStatementResponse?): Int {

        val request = StatementRequest(account.getBaseUri().build())
                .conversationId(conversationId)
                .appendQuery("articleId", articleId)
                .callback(callBack)

        return sendStatementRequest(request)
    }

    /**
     * Resends the same request with the entities as JSON, skipping sendStatementRequest, so it
     * keeps its timestamp and gets no session check. A null list fails with
     * MissingRequestParamsError.
     */
    private fun sendMissingEntities(missingEntities: List<MissingEntity>?, statementRequest: StatementRequest) {

        missingEntities?.let {
            sendStatement(statementRequest
                    .conversationId(conversationId)
                    .entities(toJson(missingEntities)))
        }
                ?: onStatementFailure(NRError(NRError.StatementError, NRError.MissingRequestParamsError, "NRConversationMissingEntities are missing"), statementRequest)
    }

    private fun sendStatement(statement: StatementRequest) {
        api.postApi(statement, StatementResponseHandler(statement))
    }

    private fun sendStatementRequest(statement: StatementRequest): Int {

        // A timestamp is set only when none exists yet.
        if (statement.timestamp == 0L) {
            statement.timestamp = TimeUtils.generateTimestamp()
        }

        val sessionState = if (hasSession) 2 else -1
        if (sessionState == 2) {
            sendStatement(statement)

        } else {
            onStatementError(NRError(NRError.StatementError, NRError.ConversationNotFound), statement, statement.callback)
        }

        return sessionState

    }

    private fun sendMissingEntities(missingEntities: MissingEntities?, statementRequest: StatementRequest) {

        missingEntities?.let {
            sendStatement(statementRequest
                    .conversationId(conversationId)
                    .entities(missingEntities.toString()))
        }
                ?: onStatementFailure(NRError(NRError.StatementError, NRError.MissingRequestParamsError, "NRConversationMissingEntities are missing"), statementRequest)
    }


    /**
     * Bound to one statement, so every reply or error can be traced back to the request that
     * caused it.
     */
    inner class StatementResponseHandler(private val statement: StatementRequest) : OnStatementResponse.StatementResponseCallback() {

        override fun onResponse(response: NetworkResponse<StatementResponse>) {

            val data = response.data
            // Null data and empty data both count as errors.
            val error = if (data != null) {
                if (data.isEmpty) NRError.emptyError() else data.error
            } else NRError.emptyError()

            if (error == null) {

                // The error is null only when data is non-null, which is why data is dereferenced
                // here.
                data!!.also { statementResponse ->
                    statementResponse.statementRequest(statement)

                    val missingEntities = statementResponse.missingEntities
                    // With missing entities and a provider, the provider's list is sent back on
                    // the same statement. Otherwise the reply goes to callClientMethod.
                    missingEntities.takeIf { it.size > 0 && entitiesProvider != null }?.also {

                        entitiesProvider!!.provide(missingEntities, object : Completion<ArrayList<MissingEntity>> {
                            override fun onComplete(result: ArrayList<MissingEntity>) {
                                sendMissingEntities(result, statement)
                            }
                        })
                    }
                            ?: callClientMethod(statementResponse)
                }
            } else {
                onStatementFailure(error, statement)
            }
        }

        /**
         * Transport errors take the same failure path as error replies.
         */
        override fun onError(error: NRError) {
            onStatementFailure(error, statement)
        }
    }

}
