package com.welrolix.sdkcore.model

/**
 * A notice shown in the chat, such as a state change.
 */
open class NoticeStatement(text: String = "") : BotStatement(text)
