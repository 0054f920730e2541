package co.uk.zaltevel.android.search

import android.content.SearchRecentSuggestionsProvider

/**
 * Keeps the zone search's recent searches, read by [SearchModel.getRecentSearches].
 */
class RecentSearchesProvider : SearchRecentSuggestionsProvider() {
    init {
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES)
    }

    companion object {
        const val AUTHORITY = "search.example"
    }
}
