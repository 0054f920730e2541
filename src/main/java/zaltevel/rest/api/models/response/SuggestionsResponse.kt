/*
 * Answer of getSuggestions: matching places as SearchObject items, null until set.
 */
package zaltevel.rest.api.models.response

import co.uk.zaltevel.android.pojos.SearchObject

class SuggestionsResponse : GenericResponse() {
    var results: List<SearchObject>? = null
}
