package com.welrolix.convesationui.structure.elements

import com.welrolix.nanoengine.model.conversation.statement.StatementResponse

/**
 * The feedback choice shown for an answer, with the type the visitor selected.
 */
open class FeedbackElement(val statementResponse: StatementResponse, var selectedType: String? = null) :
    ChatElement(statementResponse.timestamp)
