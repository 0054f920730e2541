package com.welrolix.nanoengine.model.conversation.statement

typealias QuickOption = StatementOption

typealias Statement = com.welrolix.sdkcore.model.Statement
