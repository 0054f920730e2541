/*
 * Sends the autopay update body for the operator operatorId through the API client's service. The
 * answer comes back as a plain GenericResponse Observable, and the service and authorization are
 * fetched each time execute runs.
 */
package zaltevel.rest.api.services.calls.autopay

import android.content.Context
import rx.Observable
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.request.AutopayUpdateBody
import zaltevel.rest.api.models.response.GenericResponse

/**
 * Adds vehicles to the user's autopay with an operator (`PUT /autopay/registrations/{operatorId}`).
 */
class AddVehicleApi(private val context: Context, private val operatorId: Int, private val body: AutopayUpdateBody) {

    fun execute(): Observable<GenericResponse> = ZalteVelApiClient.call(
        ZalteVelApiClient.service(context).updateAutopayRegistration(ZalteVelApiClient.authorization(context), operatorId, body)
    )
}
