package co.uk.zaltevel.android.search

import android.content.Context
import co.uk.zaltevel.android.pojos.SearchObject
import com.google.android.gms.maps.model.LatLng

/**
 * The recent searches that match [searchString].
 */
class SearchResultsHolder(
    val results: List<SearchObject>,
    val searchString: String,
    currentLatLng: LatLng,
    forceMatch: Boolean,
    context: Context
)
