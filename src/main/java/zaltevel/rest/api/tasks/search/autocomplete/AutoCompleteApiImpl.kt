package zaltevel.rest.api.tasks.search.autocomplete

import android.content.Context
import rx.Observable
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.response.SuggestionsResponse

/**
 * Places whose names match a typed text (`GET /suggestions`), nearest first to a location.
 */
class AutoCompleteApiImpl(context: Context, query: String, latitude: Double, longitude: Double) {
    val observable: Observable<SuggestionsResponse> = ZalteVelApiClient.call(
        ZalteVelApiClient.service(context)
            .getSuggestions(ZalteVelApiClient.authorization(context), query, latitude, longitude)
    )
}
