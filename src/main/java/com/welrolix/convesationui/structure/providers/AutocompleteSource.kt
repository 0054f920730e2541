package com.welrolix.convesationui.structure.providers

import android.text.Spannable

/**
 * Produces the suggestions for a typed phrase.
 */
interface AutocompleteSource {
    fun produce(phrase: String, onReady: (SuggestionResults) -> Unit)
}

/**
 * Keeps the suggestions already produced, by phrase.
 */
interface Storage {
    fun store(phrase: String, suggestions: List<Spannable>)
    operator fun get(phrase: String): List<Spannable>?
    fun isEmpty(): Boolean
    fun clear()
}
