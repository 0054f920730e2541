/*
 * Produces the text to read aloud for a message, giving an alter callback a chance to rewrite it
 * before falling back to the unaltered readout after a timeout.
 */
package com.welrolix.convesationui.structure.components

import com.welrolix.convesationui.bot.ReadoutMessage
import kotlinx.coroutines.delay

internal suspend fun parseContinuation(
    alter: (ReadRequest, (ReadRequest) -> Unit) -> Unit,
    readoutMessage: ReadoutMessage,
    owner: TTSReadParser,
    callback: (String?) -> Unit,
) {
    // The request carries the owner's current lastId so a reply can be matched against the message
    // that is current when it arrives.
    val readRequest = ReadRequest(readoutMessage, owner.lastId)
    alter(readRequest) { alteredRequest ->
        alteredRequest?.let { request ->
            val readReq = if (owner.isSame(owner.lastId, request.readReqId)) {
                request
            } else {
                null
            }

            readReq?.also {
                owner.cancelJob()
                callback(it.readoutResult)
            }
        }
    }

    // if the alter callback didn't answer in time, read the unaltered message
    delay(owner.alterWaitTimeout)

    // After the wait, the unaltered readout is used only if the id still matches, and lastId is
    // then cleared.
    if (owner.isSame(owner.lastId, readRequest.readReqId)) {
        owner.lastId = ""
        callback(readoutMessage.toReadout())
    }
}
