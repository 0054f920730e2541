package com.welrolix.convesationui.structure.components

import com.welrolix.convesationui.bot.ReadoutMessage
import com.welrolix.sdkcore.model.Parser
import com.welrolix.sdkcore.utils.TimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Makes the text of a readout: its parser turns the data into a readout message; a read alter,
 * when set, may change it, and the unaltered text is read when the alter does not answer in time.
 * Only the latest request ([lastId]) is read.
 */
class TTSReadParser {

    var lastId: String = ""
    var readoutJob: Job = Job()
    internal val alterWaitTimeout = TTSChatComponent.AlterWaitTimeout

    private var parser: Parser<Any, ReadoutMessage?>? = null
    private var alter: ((ReadRequest, (ReadRequest) -> Unit) -> Unit)? = null

    fun setParser(parser: Parser<Any, ReadoutMessage?>?) {
        this.parser = parser
    }

    fun setReadAlter(alter: ((ReadRequest, (ReadRequest) -> Unit) -> Unit)?) {
        this.alter = alter
    }

    fun isSame(id: String, otherId: String): Boolean = id.isNotEmpty() && id == otherId

    fun cancelJob() = readoutJob.cancel()

    fun cancel() {
        lastId = ""
        cancelJob()
    }

    /**
     * Gives [callback] the text to read for [data]; nothing when there is no readout of it.
     */
    fun parse(data: Any, callback: (String?) -> Unit) {
        val message = parser?.parse(data) ?: return
        cancelJob()
        lastId = TimeUtils.generateTimestamp().toString()
        val alter = alter ?: return callback(message.toReadout())
        readoutJob = CoroutineScope(Dispatchers.Main).launch { parseContinuation(alter, message, this@TTSReadParser, callback) }
    }
}
