/*
 * Keeps suggestion lists per phrase in a concurrent map for the lifetime of the instance.
 */
package com.welrolix.convesationui.structure.providers

import android.text.Spannable
import java.util.concurrent.ConcurrentHashMap

/**
 * Simple InMemory storage concrete implementation.
 *
 */
internal class InMemoryStorage : Storage {

    private val syncAid = Any()

    private val map = ConcurrentHashMap<String, List<Spannable>>()

    override fun store(phrase: String, suggestions: List<Spannable>) {
        map[phrase] = suggestions
    }

    override fun get(phrase: String): List<Spannable>? {
        // Reads and clear share a lock, while store and isEmpty rely on the concurrent map alone.
        synchronized(syncAid) { return map[phrase] }
    }

    override fun isEmpty(): Boolean = map.size == 0

    override fun clear() {
        synchronized(syncAid) { map.clear() }
    }
}
