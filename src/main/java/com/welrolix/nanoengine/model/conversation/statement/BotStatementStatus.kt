package com.welrolix.nanoengine.model.conversation.statement

import com.welrolix.sdkcore.model.Statement

/**
 * A statement whose post status is shown with it.
 */
interface BotStatementStatus : Statement
