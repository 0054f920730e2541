package zaltevel.rest.api.service.calls.account

import android.content.Context
import rx.Observable
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.request.MobileVerificationBody
import zaltevel.rest.api.models.response.MobileVerificationResponse

/**
 * Asks for a verification code to be sent by SMS to the number being registered.
 */
class VerificationCodeCall(private val context: Context, private val body: MobileVerificationBody) {

    fun execute(): Observable<MobileVerificationResponse> =
        ZalteVelApiClient.call(
            ZalteVelApiClient.service(context)
                .sendMobileVerificationCode(ZalteVelApiClient.authorization(context), body)
        )
}
