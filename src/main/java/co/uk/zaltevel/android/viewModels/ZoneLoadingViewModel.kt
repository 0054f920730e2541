/*
 * Turns a zone response into the zone LiveData and a status value written to a LiveData that the
 * caller passes in.
 */
package co.uk.zaltevel.android.viewModels

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import co.uk.zaltevel.android.common.Resource
import zaltevel.rest.api.models.data.VehicleSummary
import zaltevel.rest.api.models.response.ZoneResponse

class ZoneLoadingViewModel(application: Application) : AndroidViewModel(application) {
    val zones = MutableLiveData<VehicleSummary>()

    fun onZonesLoaded(
        status: MutableLiveData<Resource>,
        zonesResponse: ZoneResponse
    ) {
        if (zonesResponse.isSuccess && zonesResponse.zone != null) {
            // zones is set before status becomes Success, so a status observer can read the zone.
            // A failed or empty response leaves zones unchanged.
            zones.value = zonesResponse.zone
            status.value = Resource.Success
        } else {
            status.value = Resource.create(4242, "")
        }
    }

    @Keep
    companion object {
        const val INITIAL_STATUS = 0
    }
}
