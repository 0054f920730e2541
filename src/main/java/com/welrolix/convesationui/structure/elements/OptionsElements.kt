package com.welrolix.convesationui.structure.elements

import com.welrolix.nanoengine.model.conversation.statement.StatementOption
import com.welrolix.sdkcore.model.BotStatement
import com.welrolix.sdkcore.model.Statement

/**
 * Suggested options shown for a statement; [id] is its timestamp.
 */
open class SuggestionsElement(val options: Array<StatementOption>, val statement: BotStatement) :
    ChatElement(statement.timestamp) {
    val id: Long?
        get() = timestamp
}

/**
 * A statement shown with its list of options.
 */
open class OptionsElement(val options: List<*>, val statement: Statement) : StatusChatElement()
