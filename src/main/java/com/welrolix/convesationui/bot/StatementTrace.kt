package com.welrolix.convesationui.bot

import com.welrolix.sdkcore.model.BotStatement

/**
 * The statements of the current question thread, from the statement that started it, and the
 * article last answered.
 */
internal class StatementTrace {

    private val trace = mutableListOf<BotStatement>()

    var tracedArticleId: Long = 0

    val startingStatement: String?
        get() = trace.firstOrNull()?.text

    fun startTrace() {
        trace.clear()
    }

    fun addTrace(statement: BotStatement) {
        trace.add(statement)
    }

    fun traceArticleId(articleId: Long) {
        tracedArticleId = articleId
    }
}
