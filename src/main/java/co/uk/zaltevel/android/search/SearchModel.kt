/*
 * Supplies search data as RxJava 1 observables: zone lookups and text autocomplete from the REST
 * tasks, and recent searches read from the search suggestions content provider. Both network
 * methods unwrap a successful response into its payload and turn a failed one into an
 * IllegalStateException carrying the response's error message, so subscribers see failures in
 * onError. getRecentSearches decodes each stored suggestion into a SearchObject, filters the
 * results with isSearchMatch, and emits them once inside a SearchResultsHolder.
 */
package co.uk.zaltevel.android.search

import android.content.Context
import android.net.Uri
import android.provider.SearchRecentSuggestions
import android.text.TextUtils
import androidx.annotation.Keep
import co.uk.zaltevel.android.pojos.SearchObject
import com.google.android.gms.maps.model.LatLng
import zaltevel.rest.api.models.data.enums.ResultType
import java.util.Locale
import zaltevel.rest.api.tasks.search.autocomplete.AutoCompleteApiImpl
import zaltevel.rest.api.tasks.search.zones.GetZonesRequestTask
import rx.Observable

class SearchModel {

    /**
     * The location is optional; when it is null, both coordinates passed to the task are null.
     */
    fun fetchZones(context: Context, searchString: String, maxResults: Int, location: LatLng?) =
        GetZonesRequestTask(
            context, searchString, "AU", null, location?.latitude, location?.longitude,
            maxResults, null, false
        ).observable
            .flatMap { response ->
                if (response.isSuccess) {
                    Observable.just(response.zones)
                } else {
                    Observable.error(IllegalStateException(response.getErrorMessage(context)))
                }
            }

    /**
     * Works like fetchZones, but the current position is required, so its latitude and longitude
     * are always sent.
     */
    fun searchByText(context: Context, searchString: String, currentLatLng: LatLng) =
        AutoCompleteApiImpl(context, searchString, currentLatLng.latitude, currentLatLng.longitude).observable
            .flatMap { response ->
                if (response.isSuccess) {
                    Observable.just(response.results)
                } else {
                    Observable.error(IllegalStateException(response.getErrorMessage(context)))
                }
            }

    /**
     * The provider query and decoding run when this method is called, not when the returned
     * observable is subscribed. forceMatch plays no part in the filtering here and is only handed
     * to SearchResultsHolder.
     */
    fun getRecentSearches(context: Context, searchString: String, currentLatLng: LatLng, forceMatch: Boolean): Observable<SearchResultsHolder> {
        val recentSearches = mutableListOf<SearchObject>()
        // Sorts by the suggestions date column, newest first, and asks for six rows by appending a
        // limit to the sort order.
        val cursor = context.contentResolver.query(Uri.parse("content://search.example/suggestions"), null, null, null,
                                                   SearchRecentSuggestions.QUERIES_PROJECTION_1LINE[1] + " DESC limit 6")

        // An empty query is never treated as numeric, so only a non-empty all-digit query such as
        // "1234" lifts the length limit in isSearchMatch.
        val isQueryNumeric = searchString.isNotEmpty() && TextUtils.isDigitsOnly(searchString)

        try {
            while (cursor != null && cursor.moveToNext()) {
                val columnIndex = cursor.getColumnIndex(SearchRecentSuggestions.QUERIES_PROJECTION_1LINE[3])
                val resultDisplayString = cursor.getString(columnIndex)
                // Entries that contain neither separator become plain ITEM searches that use the
                // whole string as their text.
                when {
                    // Recent zone entries hold three fields joined by /'/'. For example,
                    // "1234/'/'Main Lot/'/'12 High St" gives zone 1234, text "Main Lot" and
                    // address "12 High St". Any other number of parts leaves all three fields
                    // empty.
                    resultDisplayString.contains("/'/'") -> {
                        var address = ""
                        var zoneNumber = ""
                        var displayText = ""
                        val recentZoneDetails = resultDisplayString.split("/'/'"
                            .toRegex()).toTypedArray()
                        if (recentZoneDetails.size == 3) {
                            zoneNumber = recentZoneDetails[0]
                            displayText = recentZoneDetails[1]
                            address = recentZoneDetails[2]
                        }
                        val searchObj = SearchObject()
                        searchObj.displayText = displayText
                        searchObj.locationText = address
                        searchObj.zoneNumber = zoneNumber
                        searchObj.searchType = SearchObject.SearchType.RECENT_ZONE
                        recentSearches.add(searchObj)
                    }
                    // Autocomplete entries take the form "text|||LAT|LNG" with an optional
                    // "///TYPE" suffix. For example, "Town Hall|||-33.87|151.2" gives text "Town
                    // Hall" at (-33.87, 151.2).
                    resultDisplayString.contains("|||") -> {
                        val queryAndLatLngString = resultDisplayString.substring(
                            resultDisplayString.indexOf("|||")
                                + "|||".length)
                        val resultAsText: String
                        var latLngString = queryAndLatLngString
                        var resultTypeString: String? = null
                        if (queryAndLatLngString.contains("///")) {
                            //If there is a result type then get it and strip it off the latLng string
                            resultTypeString = queryAndLatLngString.substring(
                                queryAndLatLngString.indexOf("///") +
                                    "///".length)
                            latLngString = queryAndLatLngString.substring(0,
                                    queryAndLatLngString.indexOf("///"))
                        }
                        //Get lat and lng from the string this format: "LAT|LNG"
                        val latitude = latLngString.substring(0, latLngString.indexOf("|")).toDouble()
                        val longitude = latLngString.substring(latLngString
                            .indexOf("|") + 1).toDouble()
                        val latLng = LatLng(latitude, longitude)
                        //Gets the text from the front of the full string
                        resultAsText = resultDisplayString.substring(0,
                                resultDisplayString.indexOf("|||"))
                        val autoCompleteInRecentSearch = SearchObject(resultAsText, null, latLng)
                        if (resultTypeString != null) {
                            // The upper-cased type must match a ResultType constant exactly;
                            // otherwise valueOf throws and reading stops.
                            autoCompleteInRecentSearch.resultType =
                                ResultType.valueOf(resultTypeString.toUpperCase(Locale.getDefault()))
                        }
                        autoCompleteInRecentSearch.searchType = SearchObject.SearchType.AUTO_COMPLETE_IN_RECENT
                        recentSearches.add(autoCompleteInRecentSearch)
                    }
                    else -> recentSearches.add(
                        SearchObject(resultDisplayString, SearchObject.SearchType.ITEM))
                }
            }
        }
        catch (e: Exception) {
            //do nothing
        }
        finally {
            // This runs whether the loop finished or an exception stopped it. Entries added before
            // a failure are still emitted.
            cursor?.close()
        }

        // Flattening to single items and collecting them again with toList gives one emission: the
        // filtered list, which is empty if nothing matched.
        val allRecentSearches = Observable.just(recentSearches)
            .flatMap { Observable.from(it) }
        return allRecentSearches
            //Keep only the recent searches matching the query
            .filter { it.isSearchMatch(isQueryNumeric, searchString) }
            .toList()
            .map { recentSearchResults ->
                SearchResultsHolder(recentSearchResults, searchString, currentLatLng, forceMatch, context)
            }
    }

    /**
     * A recent search can match only when the first argument is true or the query has at most
     * NUM_CHARS_BEFORE_AUTOCOMPLETE characters. It then needs the query as a case-insensitive
     * substring of the display text, or as a case-sensitive substring of the zone number. With
     * "ma", "Main Lot" matches; with "main lot" (8 characters, not numeric) nothing matches.
     */
    private fun SearchObject.isSearchMatch(forceMatch: Boolean, searchString: String): Boolean {
        var isMatch = false
        if ((forceMatch) || (searchString.length <= NUM_CHARS_BEFORE_AUTOCOMPLETE)) {
            if (this.displayText.toLowerCase(Locale.getDefault()).contains(searchString.toLowerCase(Locale.getDefault()))) {
                isMatch = true
            }
            else if (!this.zoneNumber.isNullOrEmpty() && this.zoneNumber.contains(searchString)) {
                isMatch = true
            }
        }
        return isMatch
    }

    @Keep
    companion object {

        val MAX_RESULTS: Int = 30

        /**
         * Query length at or below which recent searches are matched by text.
         */
        val NUM_CHARS_BEFORE_AUTOCOMPLETE: Int = 3
    }
}
