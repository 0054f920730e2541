package com.welrolix.nanoengine.model.conversation.statement

/** A quick option of an answer, the same thing as a statement option. */
typealias QuickOption = StatementOption

/** The statement that the chat's element providers take. */
typealias Statement = com.welrolix.sdkcore.model.Statement
