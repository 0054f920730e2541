/*
 * In-memory store of arbitrary values under string keys, where adding an existing key overwrites
 * it.
 */
package com.welrolix.convesationui.structure.handlers

class ElementStorage {

    private val storage = mutableMapOf<String, Any>()

    fun add(key: String, value: Any){

        storage[key] = value
    }

    fun remove(key: String) {
        storage.remove(key)
    }

    fun clear() {
        storage.clear()
    }

    fun matchesAny(key: String, vararg others: Any?): Boolean {
        return storage[key]?.let {
            // Uses equals on each candidate; a missing key gives false, e.g. stored "open" matches
            // ("open", "closed") but not ("closed").
            return others.contains(it)
        } == true
    }

    /**
     * Returns the stored value for [key]; when missing, a non-null [defaultValue] is stored and returned.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String, defaultValue: T? = null): T? {
        return storage[key]?.let {
            it as? T
        } ?: defaultValue?.let {
            // A null default leaves the key absent and returns null.
            storage[key] = it
            defaultValue
        }
    }
}
