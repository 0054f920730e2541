package com.welrolix.nanoengine.bot

import com.welrolix.nanoengine.data.Article
import com.welrolix.nanoengine.data.ArticleChannels
import com.welrolix.nanoengine.data.FeedbackResponse
import com.welrolix.nanoengine.data.requests.FeedbackRequest
import com.welrolix.nanoengine.model.configuration.ChatConfigurationProvider
import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse
import com.welrolix.nanoengine.model.conversation.statement.PostbackStatement
import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.nanoengine.nonbot.EntitiesProvider
import com.welrolix.sdkcore.model.EventTracker
import com.welrolix.sdkcore.model.StatementScope
import com.welrolix.sdkcore.utils.LateinitVal
import com.welrolix.sdkcore.utils.NRError
import com.welrolix.sdkcore.utils.network.NetworkResponse
import com.welrolix.sdkcore.utils.network.OnDataResponse

/**
Chat controller for the BotEngine.
Except direct api request functions, the conversation handling is delegated to [BotChatManager]
 */
open class BotChatController(account: BotConfig) {

    /**
     * All conversation state is held by this engine; the properties below read and write through
     * to it.
     */
    private var engine: BotChatManager = BotChatManager(account)

    private val listener: BotChatListener?
        get() = engine.botChatListener

    var account: BotConfig
        get() = engine.account
        set(value) {engine.account = value}

    var configurationProvider: ChatConfigurationProvider?
        get() = engine.configurationProvider
        set(value) {engine.configurationProvider = value}

    /**
     * Get the current status of the conversation
     */
    val hasSession: Boolean
        get() = engine.hasSession

    /**
     * Get Faqs
     */
    val FAQs: StatementResponse?
        get() = configurationProvider?.FAQs

    /**
     * bot event tracker handler
     */
    var botEventTrackerHandler: EventTracker? by LateinitVal { BotEventTracker(getBaseTrackParams(account)) }

    /**
     * create a bot feedback response for a given completion
     * @param completion: on response completion
     */
    fun createFeedbackResponse(completion: OnStatementResponse) {
        // The feedback response is created for the current account's id.
        engine.api.createFeedbackResponse(account.info().id, completion)
    }

    /**
     * destroy the engine and disposes the chat connection.
     */
    fun destruct() {
        // The listener and tracker are dropped before the engine is destroyed.
        setBotChatListener(null)
        this.botEventTrackerHandler = null
        engine.destruct()
    }

    /**
     * get article by given id and completion
     * @param articleId: article id
     * @param completion: on get article completion
     */
    fun getArticle(articleId: Long, completion: OnDataResponse<Article>) {
        // The API takes article ids as strings.
        engine.api.getArticle(articleId.toString(), completion)
    }

    /**
     * get the channels of a specific article.
     * @param articleId: the id of the article to query
     * @param forPositiveFeedback: return positive feedback channels
     * @param completion: is called with the [ArticleChannels] if found, errors or null if not
     */
    fun getArticleChannels(articleId: Long, forPositiveFeedback: Boolean,
                                    completion: OnDataResponse<ArticleChannels>){
        engine.api.getChanneling(articleId.toString(), forPositiveFeedback, completion)
    }


    /**
     * get user token.
     * @param token: user token string
     * @param callback: on get user token completion
     */
    fun getUserToken(token: String?, callback: (String?) -> Unit) {

        // Both outcomes report through this single callback, so the caller is always answered
        // exactly once per response.
        fun onResponse(visitorToken: String?){
            callback(visitorToken)
        }

        engine.api.getUserToken(token, object: OnDataResponse.Adapter<Any>() {
            // The caller still receives a token, so it can continue with the id it already had.
            override fun onError(error: NRError) {
                // on failure the given token is passed on
                onResponse(visitorToken = token)
            }

            override fun onResponse(response: NetworkResponse<Any>) {
                // A response without data, or without a "visitorToken" entry, yields null.
                val data = response.data as Map<String, String>?
                val visitorToken = data?.get("visitorToken")
                onResponse(visitorToken = visitorToken)
            }
        })
    }

    /**
     * Post a postback query to request for the welcome message article.
     * @param callback: The statement response will be provided in the callback.
     * An empty statement response is provided when no welcome article is configured.
     */
    fun getWelcomeArticle(callback: OnStatementResponse) {

        // The account's own welcome message wins over the configured one.
        val welcomeArticleId = account.getWelcomeMessage() ?: configurationProvider?.welcomeArticleId

        // "0" is treated like no welcome article. For example, "123" posts "NEW_MESSAGE:123",
        // while "0" or null returns an empty response.
        if ( welcomeArticleId != null && welcomeArticleId != BotConfig.None) {
            val statement = PostbackStatement().apply { postback("NEW_MESSAGE:$welcomeArticleId") }
            postStatement(statement, callback)
        } else callback.onResponse(StatementResponse())
    }

    /**
     * init bot conversation including fetching visitor token
     */
    fun initConversation() {
        // The visitor token is resolved before the conversation is created, so the conversation
        // starts with the updated user id.
        getUserToken(account.userId) {
            // A null token leaves the existing userId unchanged.
            it?.apply { account.userId = it }
            // An existing session is reused rather than replaced; the listener is only told its
            // conversation id again.
            if (!hasSession) {
                engine.createConversation(account.accountEntities)
            } else {
                listener?.conversationIdUpdated(engine.conversationId)
            }
        }
    }

    /**
     * Callback is called when the configuration changes.
     */
    fun onConfigurationUpdated() {
        // This does nothing when there is no configuration provider or no tracker.
        configurationProvider?.apply {
            botEventTrackerHandler?.onSamplingLevelChanged(this.eventTrackingSamplingLevel)
        }
    }

    /**
     * Post a defined feedback type on and article.
     * @param articleId: article Id for the article that is being rated.
     * @param feedbackAction: the feedback action.
     * @param feedback: Optional textual feedback for the article.
     * @param completion: Feedback response.
     */
    fun postFeedback(articleId: String, feedbackAction: String?, feedback: String?, completion: OnDataResponse<Boolean>){
        engine.api.sendArticleFeedback(articleId, feedbackAction, feedback, completion)
    }

    /**
     * Post a statement request to Bot's API.
     * @param request the instance conforming to [StatementRequest]
     * @param callback would get the response when it is received out of the post api request
     */
    fun <T> postRequest(request: StatementRequest, callback: OnDataResponse<T>?=null) {
        // The request is stamped with the account base URI and the engine's conversation id at
        // call time. It then goes straight to the API, bypassing the engine's statement handling.
        request.baseUri(account.getBaseUri().build()).conversationId(engine.conversationId)
        engine.api.postApi(request, callback)
    }

    /**
     * Send a statement request to the customer's Bot.
     * @param statement: contains all required information on a bot statement.
     * @return Statement code.
     */
    fun postStatement(statement: StatementRequest, callback: OnStatementResponse? = null): Int {
        // Unlike postRequest, this goes through the engine's conversation handling.
        return engine.post(statement, callback)
    }

    /**
     * report article channels
     * @param reportType: type string to be reported
     * @param articleId: article id to report
     * @param apiName: api name to report
     * @param statement: user statement request
     */
    fun report(reportType: String, articleId: Long, apiName: String?, statement: String?) {
        engine.api.reportChanneling(reportType, articleId, apiName, statement)
    }

    fun setBotChatListener(listener: BotChatListener?) {
        engine.botChatListener = listener
    }

    /**
     * Set a provider for accessing entities from the customer's App
     */
    fun setEntitiesProvider(provider: EntitiesProvider?) {
        engine.entitiesProvider = provider
    }

    /**
     * post bot feedback
     * @param completion: feedback response completion
     * @param articleId: article id to post feedback for
     * @param feedbackType: feedback type string
     * @param requestText: request text statement
     * @param feedbackReason: feedback reason
     * @param userFeedback: user feedback statement
     */
    fun postFeedback(completion: OnDataResponse<FeedbackResponse>, articleId: Long, feedbackType: String,
                             requestText: String?=null, feedbackReason: String?=null, userFeedback: String?=null){
        // Feedback carries an empty statement response in NanoBotScope. Optional texts that are
        // not given stay null.
        val request = FeedbackRequest(articleId, feedbackType, StatementResponse("", StatementScope.NanoBotScope))
            .apply {
                this.requestText = requestText
                this.userText = userFeedback
                this.reason = feedbackReason
            }

        // The feedback goes out through postRequest, so it carries the current conversation id.
        postRequest(request, completion)
    }

    companion object {
        const val TAG_BotChat = "BotChat"
    }
}
