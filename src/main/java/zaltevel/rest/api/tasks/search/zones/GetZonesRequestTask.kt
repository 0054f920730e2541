package zaltevel.rest.api.tasks.search.zones

import android.content.Context
import rx.Observable
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.response.ZonesResponse

/**
 * Searches the zones (`GET zones`) by text or zone number, nearest first to a location.
 */
class GetZonesRequestTask(
    context: Context,
    query: String?,
    countryCode: String?,
    operatorId: Int?,
    latitude: Double?,
    longitude: Double?,
    maxResults: Int?,
    radius: Int?,
    includeGeoData: Boolean
) {
    val observable: Observable<ZonesResponse> = ZalteVelApiClient.call(
        ZalteVelApiClient.service(context).searchZones(
            ZalteVelApiClient.authorization(context), query, countryCode, operatorId, latitude, longitude,
            maxResults, radius, includeGeoData
        )
    )
}
