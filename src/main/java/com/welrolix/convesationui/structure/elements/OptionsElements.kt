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

    override fun elementType(): Int = 6
}

/**
 * A statement shown with its list of options.
 */
open class OptionsElement(val options: List<*>, val statement: Statement) : StatusChatElement() {

    override val text: String get() = (statement as? BotStatement)?.text.orEmpty()

    val persistentOptions: List<StatementOption> get() = options.filterIsInstance<StatementOption>()

    fun hasPersistentOptions(): Boolean = persistentOptions.isNotEmpty()
}
