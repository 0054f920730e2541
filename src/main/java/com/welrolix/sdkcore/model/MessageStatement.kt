package com.welrolix.sdkcore.model

/**
 * A chat message that is not a bot answer.
 */
open class MessageStatement(text: String = "") : BotStatement(text)
