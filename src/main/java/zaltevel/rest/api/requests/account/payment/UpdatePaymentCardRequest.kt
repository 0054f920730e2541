/*
 * Sends body as the update for the stored card cardId through the API client's service and returns
 * the answer as an Observable.
 */
package zaltevel.rest.api.requests.account.payment

import android.content.Context
import rx.Observable
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.request.PaymentCardBody
import zaltevel.rest.api.models.response.PaymentCardResponse

/**
 * Changes a stored card (`PUT /user/paymentcards/{id}`): its expiry, as [body] gives it.
 */
class UpdatePaymentCardRequest(private val context: Context, private val cardId: String, private val body: PaymentCardBody) {

    /**
     * The service and the authorization are fetched when execute runs, not when the request is
     * built.
     */
    fun execute(): Observable<PaymentCardResponse> = ZalteVelApiClient.call(
        ZalteVelApiClient.service(context).updatePaymentCard(ZalteVelApiClient.authorization(context), cardId, body)
    )
}
