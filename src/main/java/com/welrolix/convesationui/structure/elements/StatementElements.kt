package com.welrolix.convesationui.structure.elements

import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.nanoengine.model.conversation.statement.TextStatement
import com.welrolix.sdkcore.model.BotStatement
import com.welrolix.sdkcore.model.MessageStatement
import com.welrolix.sdkcore.model.NoticeStatement
import com.welrolix.sdkcore.model.Statement

/** A statement received in the chat. */
open class IncomingChatElement(val statement: BotStatement) : StatusChatElement(statement.timestamp), IncomingElement {
    override val text: String get() = statement.text
}

/** A statement the visitor sent. */
open class OutgoingChatElement(val statement: BotStatement) : StatusChatElement(statement.timestamp), OutgoingElement {
    override val text: String get() = statement.text

    override fun elementType(): Int = 1
}

/** A system statement. */
open class SystemChatElement(val statement: BotStatement) : StatusChatElement(statement.timestamp), IncomingElement {
    override val text: String get() = statement.text

    override fun elementType(): Int = 4
}

/** A chat message. */
open class MessageElement(val statement: MessageStatement) : StatusChatElement(statement.timestamp)

/** A notice. */
open class NoticeElement(val statement: NoticeStatement) : StatusChatElement(statement.timestamp)

/** A plain text statement. */
open class TextElement(val statement: TextStatement) : StatusChatElement(statement.timestamp)

/** A statement of no known kind. */
open class UnknownElement(val statement: Statement) : StatusChatElement()

/** A bot answer. */
open class ResponseElement(val statement: StatementResponse) : StatusChatElement(statement.timestamp), IncomingElement {
    override val text: String get() = statement.text
}

/** A bot answer shown as a carousel of its [items]. */
open class CarouselElement(statement: StatementResponse) : ResponseElement(statement) {
    val items get() = statement.items.orEmpty()

    override fun elementType(): Int = 3
}
