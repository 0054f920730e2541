package com.welrolix.nanoengine.model.conversation.statement

/**
 * A quick option of a bot answer: its text, and the postback sent when it is chosen.
 */
class StatementOption(val text: String = "", val postback: String? = null)
