package com.welrolix.nanoengine.conversation.session

/**
 * The bot's answer to a conversation creation: the new conversation's id.
 */
class ConversationResult(val id: String? = null)
