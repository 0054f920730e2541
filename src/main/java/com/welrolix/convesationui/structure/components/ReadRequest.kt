package com.welrolix.convesationui.structure.components

import com.welrolix.convesationui.bot.ReadoutMessage

/**
 * readReqId ties an altered result back to the read it answers.
 */
class ReadRequest(
    var readoutMessage: ReadoutMessage,
    val readReqId: String
) {
    // falls back to the message's own readout when no altered result was set
    var readoutResult: String? = null
        get() {
            return field ?: readoutMessage.toReadout()
        }
}
