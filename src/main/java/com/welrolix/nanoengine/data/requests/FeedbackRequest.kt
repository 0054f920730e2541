package com.welrolix.nanoengine.data.requests

import com.welrolix.nanoengine.model.conversation.statement.StatementRequest
import com.welrolix.nanoengine.model.conversation.statement.StatementResponse

/**
 * Feedback of [feedbackType] on an article, posted to the conversation's "feedback" endpoint,
 * with the visitor's request text, own words and reason when given.
 */
class FeedbackRequest(val articleId: Long, val feedbackType: String, val statementResponse: StatementResponse) :
    StatementRequest() {

    var requestText: String? = null
    var userText: String? = null
    var reason: String? = null

    override val endpoint: String = "feedback"

    override fun parameters(): Map<String, String?> = super.parameters() + mapOf(
        "articleId" to articleId.toString(), "type" to feedbackType,
        "requestText" to requestText, "userText" to userText, "reason" to reason)
}
