package com.welrolix.convesationui.views.chatelement

import com.welrolix.convesationui.structure.elements.StatusChatElement
import com.welrolix.sdkcore.model.Statement

/**
 * A statement drawn by its own chat element view.
 */
interface ChatStatement : Statement

class ChatStatementElement(val statement: ChatStatement) : StatusChatElement()
