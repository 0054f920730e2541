/*
 * Sends the user body through the API client's updateUser call. As each answer passes, it stores
 * the answer's token as the session token, but only when the answer succeeds and carries a token.
 */
package zaltevel.rest.api.service.calls.account

import android.content.Context
import rx.Observable
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.core.manager.SessionManager
import zaltevel.rest.api.models.request.UserBody
import zaltevel.rest.api.models.response.UserResponse

/**
 * Registers the user (`POST user`); a successful answer starts the user's session.
 */
class RegisterUserCall(private val context: Context, private val body: UserBody) {

    fun execute(): Observable<UserResponse> =
        ZalteVelApiClient.call(
            ZalteVelApiClient.service(context).updateUser(ZalteVelApiClient.authorization(context), body)
        ).doOnNext { response ->
            if (response.isSuccess && response.token != null) {
                // doOnNext runs this before passing the answer downstream, so subscribers already
                // find the new token in SessionManager. A failed or tokenless answer leaves the
                // stored token unchanged.
                SessionManager.getInstance(context).token = response.token
            }
        }
}
