package net.parking.api.client.android.core.domain.usecase.vehicle

import android.content.Context
import rx.Observable
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.data.Vehicle
import zaltevel.rest.api.models.response.VehicleResponse
import zaltevel.rest.api.models.response.VehiclesResponse

/**
 * The signed-in user's vehicles (`GET user/vehicles`), with the id of the default one.
 */
class GetVehiclesUseCase(private val context: Context, private val includeCorp: Boolean) {
    fun observable(): Observable<VehiclesResponse> = ZalteVelApiClient.call(
        ZalteVelApiClient.service(context).getUserVehicles(ZalteVelApiClient.authorization(context), includeCorp)
    )
}

/**
 * Adds [vehicle] to the user's vehicles (`POST user/vehicles`).
 */
class PostVehicleUseCase(private val context: Context, private val vehicle: Vehicle) {
    fun observable(): Observable<VehicleResponse> = ZalteVelApiClient.call(
        ZalteVelApiClient.service(context).addVehicle(ZalteVelApiClient.authorization(context), vehicle)
    )
}

/**
 * Saves [vehicle] as the user's vehicle [vehicleId] (`PUT user/vehicles/{id}`), default flag included.
 */
class UpdateVehicleUseCase(private val context: Context, private val vehicleId: String?, private val vehicle: Vehicle) {
    fun observable(): Observable<VehicleResponse> = ZalteVelApiClient.call(
        ZalteVelApiClient.service(context).updateVehicle(ZalteVelApiClient.authorization(context), vehicleId, vehicle)
    )
}

/**
 * Removes the user's vehicle [vehicleId] (`DELETE user/vehicles/{id}`).
 */
class DeleteVehicleUseCase(private val context: Context, private val vehicleId: String) {
    fun observable(): Observable<VehiclesResponse> = ZalteVelApiClient.call(
        ZalteVelApiClient.service(context).deleteVehicle(ZalteVelApiClient.authorization(context), vehicleId)
    )
}
