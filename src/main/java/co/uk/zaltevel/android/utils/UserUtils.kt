package co.uk.zaltevel.android.utils

import android.content.Context
import rx.Observable
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.response.UserResponseDetails

/**
 * Calls about the signed-in user.
 */
class UserUtils(private val context: Context) {
    /** The user's details (`GET user`). */
    fun fetchUser(): Observable<UserResponseDetails> =
        ZalteVelApiClient.call(ZalteVelApiClient.service(context).getUser(ZalteVelApiClient.authorization(context)))
}
