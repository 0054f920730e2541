/*
 * Answers phrase queries with suggestion lists, first from storage and otherwise by delegating to
 * the optional source, while itself implementing the same source interface. Only error-free,
 * non-empty source results are cached. Results fetched from the source are delivered on the main
 * dispatcher through a coroutine, while cached and empty results are delivered directly on the
 * calling thread.
 */
package com.welrolix.convesationui.structure.providers

import android.text.Spannable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Autocomplete Provider
 * Serves cached suggestions from [storage] and fetches missing ones from [source].
 */
class AutocompleteProvider(private var storage: Storage = InMemoryStorage(),
                           var source: AutocompleteSource? = null): AutocompleteSource {

    /**
     * When true, produce returns without ever calling onReady.
     */
    internal var paused: Boolean = false

    fun clear() {
        storage.clear()
        source = null
    }

    override fun produce(phrase: String, onReady: (SuggestionResults) -> Unit) {
        if (paused) return

        // Empty phrases get an empty result immediately, skipping both storage and source.
        if (phrase.isEmpty()) {
            onReady(SuggestionResults(phrase, mutableListOf()))
            return
        }

        val suggestions = storage[phrase]

        if (suggestions == null) {

            source?.run {
                produce(phrase) {

                    val result: List<Spannable>? = if (it.error == null && it.data?.isNotEmpty() == true) {
                        // store only error free, non empty results
                        it.data
                    } else null

                    result?.let { data -> storage.store(phrase, data) }

                    // Delivery is switched to the main dispatcher, whatever thread the source
                    // calls back on.
                    GlobalScope.launch {
                        withContext(Dispatchers.Main) {
                            onReady(it)
                        }
                    }
                }
            } ?: onReady(SuggestionResults(phrase, mutableListOf()))

        } else {
            val suggestionResults = SuggestionResults(phrase, suggestions)
            onReady(suggestionResults)
        }
    }
}
