package com.welrolix.convesationui.bot

import android.content.Context
import com.welrolix.convesationui.R
import com.welrolix.convesationui.structure.elements.ChatElement
import com.welrolix.convesationui.structure.elements.ResponseElement
import com.welrolix.convesationui.structure.elements.StorableChatElement
import com.welrolix.nanoengine.model.conversation.statement.StatementOption

/**
 * What a readout speaks.
 */
interface ReadoutMessage {
    fun toReadout(): String
}

/**
 * The readout of a chat element: its prefix ("The bot says:"), its text as the body, then its
 * options, each with its own prefix.
 */
open class ReadoutElement(chatElement: ChatElement? = null) : ReadoutMessage, ReadoutOption {

    override var prefix: String? = null
    override var body: String? = null
    override var kind: String? = null

    open var persistentOptions: List<ReadoutOption>? = null
    open var quickOptions: List<ReadoutOption>? = null

    init {
        chatElement?.let { element ->
            prefix = incomingPrefix
            body = (element as? StorableChatElement)?.getLimitedText(-1)?.toString()
            kind = "incoming"
            parsePersistent(element)
        }
    }

    open fun parsePersistent(element: ChatElement) {
        (element as? ResponseElement)?.statement?.persistentOptions?.let { persistentOptions = it.parseOptions(persistentItemPrefix) }
    }

    /**
     * Gives each of the persistent options this prefix.
     */
    fun setPersistentPrefix(prefix: String?) {
        persistentOptions?.forEach { it.prefix = prefix }
    }

    override fun toReadout(): String = super<ReadoutOption>.toReadout() +
            (persistentOptions.orEmpty() + quickOptions.orEmpty()).joinToString("") { it.toReadout() }

    companion object {
        internal var incomingPrefix: String? = null
        internal var carouseItemPrefix: String? = null
        internal var persistentItemPrefix: String? = null

        /**
         * Takes the prefixes from the app's strings.
         */
        fun setDefaults(context: Context) {
            incomingPrefix = context.getString(R.string.readout_incoming_prefix)
            carouseItemPrefix = context.getString(R.string.readout_item_prefix)
            persistentItemPrefix = context.getString(R.string.readout_option_prefix)
        }
    }
}

/**
 * These options as readouts, each with [prefix] and its text as the body.
 */
internal fun List<StatementOption>.parseOptions(prefix: String?): List<ReadoutOption> = map { option ->
    ReadoutElement().apply {
        this.prefix = prefix
        body = option.text
        kind = "option"
    }
}
