package co.uk.zaltevel.android.chooseLocation

import android.app.Application
import co.uk.zaltevel.android.CountryConfig
import rx.Observable
import zaltevel.rest.api.models.response.ZonesResponse
import zaltevel.rest.api.tasks.search.zones.GetZonesRequestTask

/**
 * Finds a zone by its number: the zone search answers it first.
 */
class ZoneNumberLookup(private val application: Application, private val zoneNumber: String) {

    fun lookup(): Observable<ZonesResponse> =
        GetZonesRequestTask(application, zoneNumber, CountryConfig.countryCode, null, null, null, 1, null, false)
            .observable
}
