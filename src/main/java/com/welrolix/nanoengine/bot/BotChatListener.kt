/*
 * Adds a conversation-id update callback to the inherited statement-response callbacks.
 */
package com.welrolix.nanoengine.bot

import com.welrolix.nanoengine.model.conversation.statement.OnStatementResponse

interface BotChatListener: OnStatementResponse {

    fun conversationIdUpdated(conversationId: String)
}
