package com.welrolix.nanoengine.model.conversation.statement

import com.welrolix.nanoengine.ChatAction
import com.welrolix.nanoengine.MissingEntities
import com.welrolix.nanoengine.content.carousel.CarouselItem
import com.welrolix.sdkcore.model.BotStatement
import com.welrolix.sdkcore.model.StatementScope
import com.welrolix.sdkcore.utils.NRError

/**
 * The bot's answer to a statement: text, the article it comes from, the visitor's [statement] it
 * answers, quick options, a carousel's items, the entities it still needs, and the feedback state.
 */
open class StatementResponse(text: String = "", scope: StatementScope? = null) : BotStatement(text) {

    init {
        this.scope = scope
    }

    var articleId: Long = 0

    var statement: String? = null

    var responseType: String? = null

    var error: NRError? = null

    var missingEntities: MissingEntities = MissingEntities()

    var persistentOptions: List<StatementOption>? = null

    var items: List<CarouselItem>? = null

    var articleMeta: ArticleMeta? = null

    var feedbackMeta: FeedbackMeta? = null

    val actions = mutableListOf<ChatAction>()

    @Transient
    var statementRequest: StatementRequest? = null

    val feedbackEnabled: Boolean
        get() = feedbackMeta?.isFeedbackCandidate == true

    /**
     * True for an answer with no text, options nor missing entities.
     */
    val isEmpty: Boolean
        get() = text.isBlank() && persistentOptions.isNullOrEmpty() && missingEntities.isEmpty()

    fun statementRequest(statementRequest: StatementRequest?) {
        this.statementRequest = statementRequest
    }

    fun addAction(action: ChatAction) {
        actions.add(action)
    }
}
