package zaltevel.rest.api.requests.account.deletion

import android.content.Context
import rx.Observable
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.response.DeleteAccountReasonsResponse

/**
 * Loads the reasons a user may give for deleting the account in [countryCode].
 */
class DeleteReasonsRequest(private val context: Context, private val countryCode: String) {

    fun execute(): Observable<DeleteAccountReasonsResponse> =
        ZalteVelApiClient.call(
            ZalteVelApiClient.service(context)
                .getDeleteAccountReasons(ZalteVelApiClient.authorization(context), countryCode)
        )
}
