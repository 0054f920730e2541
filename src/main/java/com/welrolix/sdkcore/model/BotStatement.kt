package com.welrolix.sdkcore.model

/**
 * A statement of a bot chat: its text, the time it was made (0 until it is posted) and its chat.
 */
open class BotStatement(var text: String = "") : Statement {
    var timestamp: Long = 0L
    var scope: StatementScope? = null
}
