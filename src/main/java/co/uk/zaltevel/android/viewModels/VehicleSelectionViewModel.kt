/*
 * Keeps the user's vehicle list and its default vehicle. The list is loaded through a use case,
 * and the default is changed through an update request. updateSelection sets the default flags by
 * id, changing the Vehicle objects in place and republishing the same list. toggleDefaultVehicle
 * and restoreVehicle both work on vehicles.value, so they act on whatever list was last published.
 */
package co.uk.zaltevel.android.viewModels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import co.uk.zaltevel.android.parcels.VehicleParcel
import co.uk.zaltevel.android.remoteConfig.RemoteConfig
import co.uk.zaltevel.android.utils.CardImageHelper
import zaltevel.rest.api.models.data.Vehicle
import net.parking.api.client.android.core.domain.usecase.vehicle.GetVehiclesUseCase
import net.parking.api.client.android.core.domain.usecase.vehicle.UpdateVehicleUseCase
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class VehicleSelectionViewModel(application: Application) : AndroidViewModel(application) {
    val errorMessage = MutableLiveData<String>()
    val vehicles = MutableLiveData<ArrayList<Vehicle>>()
    private var vehiclesSubscription: Subscription? = null
    private var updateSubscription: Subscription? = null
    /**
     * The first value tells whether the update succeeded, and the second gives the default state
     * that was requested.
     */
    val updateResult = MutableLiveData<Pair<Boolean, Boolean>>()

    private fun updateSelection(vehicleList: ArrayList<Vehicle>?, selectedId: String?) {
        vehicleList?.forEach { it.isDefault = (it.id == selectedId) }
        vehicles.value = vehicleList
    }

    fun loadVehicles() {
        vehiclesSubscription?.unsubscribe()

        // The remote config flag is read on every call, so a changed value applies at the next
        // load.
        val showCorporate = RemoteConfig.getInstance().getBoolean("show_corporate_eligibility")

        vehiclesSubscription =
            GetVehiclesUseCase(getApplication(), showCorporate)
                .observable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response ->
                        if (response.isSuccess) {
                            updateSelection(response.vehicles, response.defaultVehicleId)
                        } else {
                            errorMessage.value = response.errors?.firstOrNull()?.message
                        }
                    },
                    { error ->
                        errorMessage.value = CardImageHelper.errorMessageOf(error)
                    }
                )
    }

    fun toggleDefaultVehicle(vehicle: Vehicle) {
        updateSubscription?.unsubscribe()
        // A null flag counts as not default, so it becomes default. The flag is flipped on the
        // object before the request is sent, and back when the update fails.
        val isDefault = vehicle.isDefault != true
        vehicle.isDefault = isDefault

        updateSubscription =
            UpdateVehicleUseCase(getApplication(), vehicle.id, vehicle).observable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { vehicleResponse ->
                        if (vehicleResponse.isSuccess) {
                            // On success the published list is rebuilt: the toggled vehicle
                            // becomes the only default, or the flags are cleared when it was
                            // unset.
                            if (isDefault) {
                                updateSelection(vehicles.value, vehicle.id)
                            } else {
                                updateSelection(vehicles.value, null)
                            }
                            updateResult.value = Pair(true, isDefault)
                        } else {
                            vehicle.isDefault = !isDefault
                            // A failed response with no errors reverts the flag but sets neither
                            // errorMessage nor updateResult.
                            if (!vehicleResponse.errors.isNullOrEmpty()) {
                                errorMessage.value = vehicleResponse.errors?.get(0)?.message
                                updateResult.value = Pair(false, isDefault)
                            }
                        }
                    },
                    { error ->
                        vehicle.isDefault = !isDefault
                        // A stream error reverts the flag and sets errorMessage, but leaves
                        // updateResult unchanged.
                        errorMessage.value = CardImageHelper.errorMessageOf(error)
                    }
                )
    }

    fun restoreVehicle(vehicleId: String?, parcel: VehicleParcel): Boolean {
        if (vehicleId == null) {
            return false
        }

        // A null vehicle id is compared as an empty string. A missing list or no match returns
        // false without touching the parcel.
        val vehicle = vehicles.value?.firstOrNull { vehicle -> vehicle.id ?: "" == vehicleId }
            ?: return false

        val defaultIsOriginal = parcel.isOriginal()
        // When the parcel reports isOriginal, its originalId is used. Otherwise the vehicle
        // currently flagged default in the list is used.
        val previousId =
            if (defaultIsOriginal) parcel.originalId else vehicles.value?.find { it.isDefault == true }?.id
        // Only the current default vehicle is compared with the restored one
        val isDefault = !defaultIsOriginal && vehicleId == previousId

        parcel.vehicle = vehicle

        // Example: the list holds A (default) and B, and the parcel is not original. Restoring A
        // gives isDefault true and clears every flag, while restoring B keeps A as the default.
        // With an original parcel whose originalId is C, C is marked default.
        updateSelection(vehicles.value, if (isDefault) null else previousId)

        return true
    }
}
