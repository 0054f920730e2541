package co.uk.zaltevel.android.pojos

import com.google.android.gms.maps.model.LatLng
import zaltevel.rest.api.models.data.enums.ResultType

/**
 * One row of the zone search: a place suggestion, a recent search or a typed text.
 */
class SearchObject() {
    var displayText: String = ""
    var locationText: String? = null
    var zoneNumber: String = ""
    var latLng: LatLng? = null
    var resultType: ResultType? = null
    var searchType: SearchType? = null

    constructor(displayText: String, searchType: SearchType) : this() {
        this.displayText = displayText
        this.searchType = searchType
    }

    constructor(displayText: String, locationText: String?, latLng: LatLng) : this() {
        this.displayText = displayText
        this.locationText = locationText
        this.latLng = latLng
    }

    enum class SearchType { ITEM, RECENT_ZONE, AUTO_COMPLETE_IN_RECENT }
}
