/*
 * Holds the state shared by the find-my-car pages: the session, its stored car location from
 * ZoneRepository, and the zone found by a number lookup. loadZoneForSession fetches the location
 * on an IO thread and publishes it on the main thread. onZoneLookupResult turns a lookup response
 * into zoneLiveData plus a LookupStatus written to the caller's LiveData.
 */
package co.uk.zaltevel.android.findmycar

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import co.uk.zaltevel.android.roomdb.ZoneEntity
import co.uk.zaltevel.android.roomdb.ZoneRepository
import co.uk.zaltevel.android.status.LookupStatus
import co.uk.zaltevel.android.utils.CardImageHelper
import zaltevel.rest.api.models.data.ParkingSession
import zaltevel.rest.api.models.data.VehicleSummary
import zaltevel.rest.api.models.response.ZonesResponse
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FindMyCarViewModel(application: Application) : AndroidViewModel(application) {
  val sessionLiveData = MutableLiveData<ParkingSession>()

  val carLiveData = MutableLiveData<ZoneEntity>()

  private val repository = ZoneRepository(application)

  val zoneLiveData = MutableLiveData<VehicleSummary>()

  private fun onSessionLoaded(session: ParkingSession, zone: ZoneEntity?) {
    // carLiveData is set before sessionLiveData, so observers of the session already see the
    // matching location.
    carLiveData.value = zone
    session.hasZone = zone != null
    sessionLiveData.value = session
  }

  fun onZoneLookupResult(status: MutableLiveData<LookupStatus>, response: ZonesResponse) {
    if (response.isSuccess && !response.zones.isNullOrEmpty()) {
      val zone = response.zones?.get(0)!!
      this.zoneLiveData.value = zone
      status.value = LookupStatus.Success
    } else {
      when {
        // With no errors listed, a generic message stands in; otherwise the first error's message
        // is shown.
        response.errors.isNullOrEmpty() -> {
          status.value = LookupStatus.Error.withMessage(
            CardImageHelper.genericErrorMessage(getApplication<Application>())
          )
        }
        else -> {
          val error = response.errors!![0]
          status.value = LookupStatus.Error.withMessage(error.message)
        }
      }
    }
  }

  fun loadZoneForSession(session: ParkingSession) {
    // A session without an id never publishes anything, so pages waiting on sessionLiveData never
    // move on.
    session.sessionId?.let {
      repository.findZone(it)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ onSessionLoaded(session, it) }, CrashlyticsOnErrorConsumer(this))
    }
  }
}
