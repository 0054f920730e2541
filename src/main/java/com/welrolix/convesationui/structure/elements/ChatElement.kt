package com.welrolix.convesationui.structure.elements

import com.google.gson.Gson

/**
 * An entry of the chat list, placed by its timestamp; [content] is the text it shows (a day
 * header's date).
 */
open class ChatElement(timestamp: Long = 0L) {

    @JvmField
    var timestamp: Long = timestamp

    var content: String = ""

    fun timestamp(): Long = timestamp

    /**
     * Its kind in the chat list and in storage: 0 day header, 1 the visitor's statement, 2 the
     * bot's answer, 3 a carousel, 4 a system message, 6 quick options.
     */
    open fun elementType(): Int = 2
}

/**
 * A chat element with a status (such as a statement's post status; -2: not restored), stored as
 * its JSON.
 */
open class StatusChatElement(timestamp: Long = 0L, override var status: Int = 0) : ChatElement(timestamp), StorableChatElement {
    constructor(storable: StorableChatElement) : this(storable.getTimestamp(), storable.status)

    override val type: Int
        get() = elementType()

    override val text: String
        get() = ""

    override fun getTimestamp(): Long = timestamp

    override fun getStorageKey(): ByteArray = Gson().toJson(this).toByteArray()
}

/**
 * A stored chat element: its type, status, text, timestamp and its JSON as the storage key bytes.
 */
interface StorableChatElement {
    val type: Int
    val status: Int
    val text: String
    fun getTimestamp(): Long
    fun getStorageKey(): ByteArray
}

/** A chat element the bot sent. */
interface IncomingElement : StorableChatElement

/** A chat element the visitor sent. */
interface OutgoingElement : StorableChatElement

/** An answer shown as a list of items; it has no readout. */
interface ItemsListElement : IncomingElement

/** A chat element that stays at the end of the chat list, after the ones added later. */
interface StickyElement

/**
 * The header of a day's run of elements in the chat list; [content] is its date text.
 */
class DatestampElement(timestamp: Long, content: String) : ChatElement(timestamp) {
    init {
        this.content = content
    }

    override fun elementType(): Int = 0
}

/**
 * The position and element whose id (its timestamp) is [id]; day headers are skipped.
 */
fun List<ChatElement>.findIndexedElement(id: String): Pair<Int, ChatElement>? =
    withIndex().firstOrNull { it.value !is DatestampElement && it.value.timestamp.toString() == id }?.let { it.index to it.value }
