package net.parking.api.client.android.core.domain.usecase.info

import android.content.Context
import rx.Observable
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.response.VehicleInfoResponse

/**
 * The makes, models, colours and vehicle types offered for [countryCode] (`GET vehicleinfo`).
 */
class GetVehicleInfoUseCase(private val context: Context, private val countryCode: String) {
    fun observable(): Observable<VehicleInfoResponse> = ZalteVelApiClient.call(
        ZalteVelApiClient.service(context).getVehicleInfo(ZalteVelApiClient.authorization(context), countryCode)
    )
}
