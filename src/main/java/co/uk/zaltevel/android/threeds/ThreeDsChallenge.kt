package co.uk.zaltevel.android.threeds

import android.app.Activity
import co.uk.zaltevel.android.booking.ThreeDsCancelThrowable
import co.uk.zaltevel.android.booking.ThreeDsFailedThrowable
import rx.Observable
import stubs.services.ThreeDsChallengePage

/**
 * A 3-D Secure challenge that the card issuer's access control server at [acsUrl] asked for: the
 * SDK's challenge page is shown over the activity, and the challenge gives the issuer's
 * authentication value. A challenge the user cancels fails with [ThreeDsCancelThrowable]; one the
 * issuer does not authenticate fails with [ThreeDsFailedThrowable].
 */
class ThreeDsChallenge(
    private val session: String?,
    private val acsUrl: String?,
    private val paRequest: String?,
    private val version: String?,
) {
    fun execute(activity: Activity): Observable<String> = Observable.create { subscriber ->
        activity.runOnUiThread {
            ThreeDsChallengePage.show(activity, session, acsUrl, paRequest, version) { result ->
                when {
                    result.cancelled -> subscriber.onError(ThreeDsCancelThrowable())
                    result.transStatus != "Y" || result.authenticationValue == null -> subscriber.onError(ThreeDsFailedThrowable())
                    else -> {
                        subscriber.onNext(result.authenticationValue)
                        subscriber.onCompleted()
                    }
                }
            }
        }
    }
}
