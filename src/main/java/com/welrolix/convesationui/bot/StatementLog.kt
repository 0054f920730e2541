/*
 * Returns the string the imported log helper builds from this response's text.
 */
package com.welrolix.convesationui.bot

import com.welrolix.nanoengine.model.conversation.statement.StatementResponse
import com.welrolix.sdkcore.utils.log

fun StatementResponse.log(level: Int = 30): String {
    return log(text, level)
}
