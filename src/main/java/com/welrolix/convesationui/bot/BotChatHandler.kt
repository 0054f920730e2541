package com.welrolix.convesationui.bot

import chat.events.model.AccountEvent
import chat.events.model.ErrorEvent
import chat.events.model.MessageEvent
import chat.events.model.StatementStatusEvent
import com.welrolix.convesationui.structure.FeatureDefaults
import com.welrolix.convesationui.structure.handlers.BaseChatHandler
import com.welrolix.nanoengine.AccountInfo
import com.welrolix.nanoengine.FeedbackSettings
import com.welrolix.nanoengine.bot.BotChatController
import com.welrolix.nanoengine.bot.BotChatListener
import com.welrolix.nanoengine.bot.BotConfig
import com.welrolix.nanoengine.data.Article
import com.welrolix.nanoengine.data.ArticleChannels
import com.welrolix.nanoengine.model.configuration.ChatConfigurationProvider
import com.welrolix.nanoengine.model.configuration.FeedbackConfig
import com.welrolix.nanoengine.model.conversation.statement.ArticleStatement
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.StatementFactory
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.nanoengine.nonbot.EntitiesProvider
import com.welrolix.sdkcore.model.BotStatement
import com.welrolix.sdkcore.model.EventTracker
import com.welrolix.sdkcore.model.StatementScope
import com.welrolix.sdkcore.utils.Completion
import com.welrolix.sdkcore.utils.DataResult
import com.welrolix.sdkcore.utils.Event
import com.welrolix.sdkcore.utils.EventListener
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.network.NetworkResponse
import com.welrolix.sdkcore.utils.network.OnDataResponse
import java.lang.reflect.Type

class BotChatHandler(account: BotConfig) : BaseChatHandler() {

    private var statementTrace = StatementTrace()
    internal var botChat = BotChatController(account)
    private val feedbackHandler = FeedbackManager()

    init {
        // Runs only while the controller has a session. Going through onPost cancels any pending
        // feedback first.
        feedbackHandler.requestFeedbackResponse = { onResponse: OnStatementResponse ->
            botChat.takeIf { botChat.hasSession }?.run {
                onPost { createFeedbackResponse(onResponse) }
            }
        }

        feedbackHandler.listener = this
    }

    override var eventTracker: EventTracker?
        get() = botChat.botEventTrackerHandler
        set(value) {
            botChat.botEventTrackerHandler = value
        }

    fun onConfigurationUpdate(){
        feedbackHandler.feedbackConfig = configurationProvider?.feedbackConfig
        botChat.onConfigurationUpdated()
    }


    override var configurationProvider: ChatConfigurationProvider?
        get() = botChat.configurationProvider
        set(value) {
            // The controller must hold the new provider before onConfigurationUpdate reads it back
            // through the getter.
            botChat.configurationProvider = value
            onConfigurationUpdate()
        }

    //CONVERSATION
    override fun isActive() : Boolean {
        // The handler is active only when the base is active and the controller has a session.
        return super.isActive() && botChat.hasSession
    }

    override fun isEnabled(featureName: String): Boolean {
        val enabled = FeatureDefaults.isEnabled(featureName)
        // The provider may override the feature's default. Without a provider, the default
        // stands.
        return configurationProvider?.isEnabled(featureName, enabled) ?: enabled
    }

    override fun isLiveChat(): Boolean = false

    val account: BotConfig
        get() = botChat.account

    fun updateArticleId(articleId : Long) {
        statementTrace.tracedArticleId = articleId
    }

    val tracedArticleId: Long
        get() = statementTrace.tracedArticleId


    // region BOT CHAT

    val feedbackConfig : FeedbackSettings
        get() = (configurationProvider?.feedbackConfig ?: FeedbackConfig()).feedbackConfig

    val tracedStatement : String?
        get() = statementTrace.startingStatement

    override val scope: StatementScope
        get() = StatementScope.NanoBotScope

    override fun setListener(listener: EventListener?) {
        listener(listener)
    }


    override fun destruct() {
        super.destruct()
        feedbackHandler.destruct()
        botChat.destruct()
    }

    /**
     * Requests the welcome article statement response
     *
     * @param callback - the callback containing the requested statement response
     */
    fun getWelcomeArticle(callback: OnStatementResponse) {
        botChat.getWelcomeArticle(callback)
    }

    /**
     * Returns the 'Frequently Asked Questions' statement response
     */
    fun getFAQs(): StatementResponse? {
        return botChat.FAQs
    }

    private fun onPost(postFun: () -> Unit) {
        feedbackHandler.cancel()
        postFun()
    }

    /**
     * Post a statement and report its post status to the listener.
     *
     * @param message - the statement to post
     */
    override fun post(message: BotStatement) {
        // Pending feedback is cancelled whenever a new statement is posted.
        feedbackHandler.cancel()

        (message as? ArticleStatement)?.let{
            // An article statement records its id before the statement itself is traced.
            statementTrace.traceArticleId(it.articleId)
        }

        statementTrace.addTrace(message)

        // Every request posted here is forced to NanoBotScope.
        val request = StatementFactory.create(message).apply { scope = this@BotChatHandler.scope }

        val postId = botChat.postStatement(request)
        message.timestamp = request.timestamp

        // The status event pairs the message timestamp, as text, with the controller's post id.
        listener?.handleEvent("statement_status", StatementStatusEvent(message.timestamp.toString(), postId, request))
    }


    /**
     * Post a request and receive a matching response.
     *
     * @param request - the request to post
     * @param callback - the callback containing the requested response
     */
    fun <T> postRequest(request: StatementRequest, callback: OnDataResponse<T>? = null) {

        // Only OnStatementResponse callbacks use postStatement. A null or any other callback goes
        // through postRequest.
        when (callback) {
            is OnStatementResponse -> {
                botChat.postStatement(request, callback)
            }
            else -> botChat.postRequest(request, callback)
        }
    }

    /**
     * Get an article by its id
     *
     * @param articleId - the number id of the specific article
     * @param completion - the completion object containing the requested article
     */
    fun getArticle(articleId: Long, completion: Completion<DataResult<Article>>){
        // Errors from this fetch carry the code "article_error".
        botChat.getArticle(articleId, ResponseCallback(NRError.ArticleError, Article::class.java, completion))
    }

    /**
     * Get an article's channel options
     *
     *
     * @param articleId - the number id of the specific article
     * @param filterPositive - the positive feedback flag passed to the channels request
     * @param completion - the completion object containing the requested article channels
     */
    fun getArticleChannels(articleId: Long, filterPositive: Boolean, completion: Completion<DataResult<ArticleChannels>>) {
        botChat.getArticleChannels(articleId, filterPositive, ResponseCallback(NRError.ArticleError, ArticleChannels::class.java, completion))
    }

    /**
     * Report on an article
     *
     * @param reportType
     * the category which describes the report
     * @param articleId
     * the number id of the reported article
     * @param botApiName
     * the bot api name related to the report
     * @param reportQuery
     * the user query related to the report
     */
    fun report(reportType: String, articleId: Long, botApiName: String?, reportQuery: String?) {
        botChat.report(reportType, articleId, botApiName, reportQuery)
    }


    /**
     * Register a feedback for a given article
     *
     * @param feedbackType
     * the name of the registered rate option
     * @param articleId
     * the id of the article related to the registered feedback
     */
    fun registerFeedback(articleId: Long, feedbackType: String) {
        feedbackHandler.registerFeedback(articleId, feedbackType)
    }

    /**
     * Get the registered article feedback
     *
     * @param articleId
     * the id of the article related to the registered feedback
     */
    fun getRegisteredFeedback(articleId: Long) :String? {
        return feedbackHandler.getRegisteredFeedback(articleId)
    }


    /**
     * Set an entity value provider
     *
     * @param provider - used to retrieve entity values
     */
    fun setEntitiesProvider(provider: EntitiesProvider?) {
        botChat.setEntitiesProvider(provider)
    }

    override fun handleEvent(name: String, event: Event) {

        // "message" events go straight to the listener, and all others go to the base handler.
        when (name) {
            "message" -> listener?.handleEvent("message", event)

            else -> super.handleEvent(name, event)
        }
    }

    override fun startChat(accountInfo: AccountInfo?) {
        chatStarted = true
        botChat.initConversation()
    }

    override fun endChat(forceClose: Boolean) {
        // Only the flag and an "ended" state event change here; the controller is not called.
        chatStarted = false
        passStateEvent("ended")
    }

    override fun onPause() {
        super.onPause()
        // Pausing drops any pending feedback.
        feedbackHandler.cancel()
    }

    /**
     * Adapts a network response into a DataResult for the completion, relabelling errors with
     * errorCode.
     */
    inner class ResponseCallback<T>(val errorCode : String, private val clazz: Class<*>, private val completion: Completion<DataResult<T>>? = null)
        : OnDataResponse<T> {

        override val type: Type? get() {
            return clazz
        }

        override fun onResponse(response: NetworkResponse<T>) {

            // A response without data fails even if it carries no error.
            if (response.data == null || response.error != null) {
                completion?.onComplete(DataResult(null, getError(response.error)))

            } else {
                completion?.onComplete(DataResult(response.data))
            }
        }

        override fun onError(error: NRError) {
            completion?.onComplete(DataResult(null, getError(error)))
        }

        /**
         * This changes the given error in place: its old code moves to reason and the code becomes
         * errorCode. For example, code "X" becomes reason "X" with code "article_error". A null error
         * becomes a new "empty_response_error".
         */
        private fun getError(error: NRError?): NRError {

            return if (error != null){
                error.reason = error.errorCode
                error.errorCode = errorCode
                error
            } else {
                NRError(errorCode, NRError.EmptyError, "data is missing from response")
            }
        }

    }


    private var internalListener : BotChatListener = object : BotChatListener {

        // Emits "created", then "started", then the account event, in this order.
        override fun conversationIdUpdated(conversationId: String) {
            passStateEvent("created")
            passStateEvent("started")
            passEvent(AccountEvent(botChat.account))
        }

        override fun onResponse(response : StatementResponse) {

            // Empty or errored responses are reported as "error" events and never reach feedback
            // or tracing.
            if (!response.isEmpty && response.error == null) {
                // An articleId of 0 is not traced.
                response.articleId.takeIf { it != 0L }?.let {
                    statementTrace.traceArticleId(it)
                }

                // A non-blank statement that differs from the current starting one starts a new
                // trace, seeded with its request. The response is then appended either way.
                response.statement.takeIf { !it.isNullOrBlank() && it != statementTrace.startingStatement }?.let {
                    statementTrace.startTrace()

                    response.statementRequest?.run {
                        statementTrace.addTrace(this)
                    }
                }
                statementTrace.addTrace(response)

                feedbackHandler.onResponse(response)

                listener?.let {
                    // The response is stamped with the bot scope before it is forwarded.
                    response.scope = scope
                    it.handleEvent("message", MessageEvent(response, null))
                }
            } else {
                // This is the fallback when a response is empty but carries no error.
                val error = response.error ?: NRError(NRError.StatementError, NRError.EmptyError, response.statementRequest)
                listener?.handleEvent("error", ErrorEvent(error))
            }
        }

        override fun onError(error: NRError) {
            listener?.handleEvent("error", ErrorEvent(error))
        }
    }

    /**
     * This must stay after internalListener is declared, because initializers run in order and an
     * earlier call would pass null.
     */
    init {
        botChat.setBotChatListener(internalListener)
    }


    companion object {
        internal const val TAG_BotChatHandler = "BotChatHandler"
    }

}
