package com.welrolix.convesationui.structure.elements

/**
 * An entry of the chat list, placed by its timestamp.
 */
open class ChatElement(var timestamp: Long = 0L) {
    fun timestamp(): Long = timestamp
}

/**
 * A chat element with a status (such as a statement's post status; -2: not restored).
 */
open class StatusChatElement(timestamp: Long = 0L, var status: Int = 0) : ChatElement(timestamp) {
    constructor(storable: StorableChatElement) : this(storable.getTimestamp(), storable.status)
}

typealias ChatStatusElement = StatusChatElement

/**
 * A stored chat element: its type, status, timestamp and its JSON as the storage key bytes.
 */
interface StorableChatElement {
    val type: Int
    val status: Int
    fun getTimestamp(): Long
    fun getStorageKey(): ByteArray
}
