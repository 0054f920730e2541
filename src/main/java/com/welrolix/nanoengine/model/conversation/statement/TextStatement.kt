package com.welrolix.nanoengine.model.conversation.statement

import com.welrolix.sdkcore.model.BotStatement

/**
 * A plain text statement.
 */
open class TextStatement(text: String = "") : BotStatement(text)

