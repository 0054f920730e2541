package com.welrolix.nanoengine.model.conversation.statement

import com.welrolix.sdkcore.model.BotStatement

object StatementFactory {

    /**
     * The request that posts [statement]: the statement itself when it is one, else a request
     * with its text, timestamp and scope.
     */
    fun create(statement: BotStatement): StatementRequest = statement as? StatementRequest
        ?: StatementRequest().also {
            it.text = statement.text
            it.timestamp = statement.timestamp
            it.scope = statement.scope
        }
}
