/*
 * Runs vehicle requests through use cases (add, update, delete, and loading the vehicle reference
 * lists) and publishes their outcomes to LiveData fields. Each request type keeps its own
 * Subscription and cancels the previous one before starting, so only the latest request of that
 * type delivers. Work runs on the IO scheduler, and results are observed on the main thread, where
 * LiveData values are set directly. Stream errors go to error through
 * CardImageHelper.errorMessageOf and leave the result fields unchanged.
 */
package co.uk.zaltevel.android.viewModels

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import co.uk.zaltevel.android.utils.CardImageHelper
import zaltevel.rest.api.models.data.Vehicle
import zaltevel.rest.api.models.response.VehicleInfoResponse
import net.parking.api.client.android.core.domain.usecase.info.GetVehicleInfoUseCase
import net.parking.api.client.android.core.domain.usecase.vehicle.DeleteVehicleUseCase
import net.parking.api.client.android.core.domain.usecase.vehicle.PostVehicleUseCase
import net.parking.api.client.android.core.domain.usecase.vehicle.UpdateVehicleUseCase
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class VehicleDetailsViewModel(application: Application) : AndroidViewModel(application) {

    private var countriesSubscription: Subscription? = null
    private var vehicleUpdateSubscription: Subscription? = null
    private var postSubscription: Subscription? = null
    private var deleteSubscription: Subscription? = null
    private val vehicleDetails = MutableLiveData<VehicleInfoResponse>()
    val makes = MutableLiveData<ArrayList<String>>()
    val models = MutableLiveData<ArrayList<String>>()
    val colours = MutableLiveData<ArrayList<String>>()
    val vehicleTypes = MutableLiveData<ArrayList<String>>()
    val detailsLoaded = MutableLiveData<Boolean>()
    val error = MutableLiveData<String>()
    val postedVehicle = MutableLiveData<Vehicle>()
    val updatedVehicle = MutableLiveData<Vehicle>()
    val deleted = MutableLiveData<Boolean>()
    /**
     * Only postVehicle writes this field, with the message of a first error whose code is 463.
     */
    val specificError = MutableLiveData<String>()

    fun postVehicle(vehicle: Vehicle) {
        postSubscription?.unsubscribe()
        postSubscription =
            PostVehicleUseCase(getApplication(), vehicle)
                .observable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it.isSuccess) {
                            // postedVehicle holds the vehicle from the response, not the one
                            // passed in.
                            postedVehicle.value = it.vehicle
                        } else {
                            // Only the first error in the list decides the outcome, and later
                            // errors are ignored. A 463 error leaves both error and postedVehicle
                            // unchanged.
                            val firstError = it.errors?.firstOrNull()
                            // Error code 463 is reported through its own LiveData
                            if (firstError?.code == 463) {
                                specificError.value = firstError.message
                            } else {
                                // Both branches set postedVehicle to null so observers see a
                                // failed post. With no error entries, error is set to null rather
                                // than to a message.
                                if (firstError != null) {
                                    error.value = firstError.message
                                    postedVehicle.value = null
                                } else {
                                    error.value = null
                                    postedVehicle.value = null
                                }
                            }
                        }
                    },
                    {
                        error.value = CardImageHelper.errorMessageOf(it)
                    }
                )
    }

    fun deleteVehicle(vehicleId: String) {
        deleteSubscription?.unsubscribe()
        deleteSubscription = DeleteVehicleUseCase(getApplication(), vehicleId)
            .observable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.isSuccess) {
                        deleted.value = true
                    } else {
                        // The message may be null when the response lists no errors, and deleted
                        // still becomes false.
                        error.value = it.errors?.firstOrNull()?.message
                        deleted.value = false
                    }
                },
                {
                    error.value = CardImageHelper.errorMessageOf(it)
                }
            )
    }

    fun loadDetails() {
        countriesSubscription?.unsubscribe()
        // The use case gets the fixed argument "AU". A failed response only sets error and leaves
        // the lists and detailsLoaded unchanged.
        countriesSubscription = GetVehicleInfoUseCase(getApplication(), "AU")
            .observable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.isSuccess) {
                        vehicleDetails.value = it
                        makes.value = it.makes
                        models.value = it.models
                        colours.value = it.colours
                        vehicleTypes.value = it.vehicleTypes
                        // detailsLoaded is set last, so an observer reacting to it can already
                        // read all four lists.
                        detailsLoaded.value = true
                    } else {
                        error.value = it.errors?.firstOrNull()?.message
                    }
                },
                {
                    error.value = CardImageHelper.errorMessageOf(it)
                }
            )
    }

    fun updateVehicle(vehicle: Vehicle) {
        vehicleUpdateSubscription?.unsubscribe()
        vehicleUpdateSubscription =
            UpdateVehicleUseCase(getApplication(), vehicle.id, vehicle)
                .observable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        if (it.isSuccess) {
                            // The vehicle passed in is published, not one from the response, so
                            // updatedVehicle carries the values that were sent.
                            updatedVehicle.value = vehicle
                        } else {
                            error.value = it.errors?.firstOrNull()?.message
                            // error is set before updatedVehicle is cleared, so an observer of
                            // updatedVehicle can already read the message.
                            updatedVehicle.value = null
                        }
                    },
                    {
                        error.value = CardImageHelper.errorMessageOf(it)
                    }
                )
    }

    @Keep
    companion object
}
