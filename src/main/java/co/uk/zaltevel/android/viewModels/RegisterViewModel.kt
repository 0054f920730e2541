package co.uk.zaltevel.android.viewModels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.request.IdentifierAvailabilityBody
import zaltevel.rest.api.models.request.UserBody
import zaltevel.rest.api.models.response.IdentifierAvailabilityResponse

/**
 * Checks that the mobile number, then the email address, of a new [registration] are free.
 */
class RegisterViewModel(application: Application) : AndroidViewModel(application) {
    val registration = MutableLiveData<UserBody>()
    val phoneCheck = MutableLiveData<IdentifierAvailabilityResponse>()
    val emailCheck = MutableLiveData<IdentifierAvailabilityResponse>()
    val error = MutableLiveData<Throwable>()

    private var subscription: Subscription? = null

    /** Starts the checks with the mobile number; the answer arrives in [phoneCheck]. */
    fun submit() = check(registration.value?.phoneNumber, phoneCheck)

    /** Checks the email address; the answer arrives in [emailCheck]. */
    fun checkEmail() = check(registration.value?.email, emailCheck)

    private fun check(identifier: String?, result: MutableLiveData<IdentifierAvailabilityResponse>) {
        val context = getApplication<Application>()
        subscription = ZalteVelApiClient.call(
            ZalteVelApiClient.service(context).checkIdentifierAvailability(
                ZalteVelApiClient.authorization(context), IdentifierAvailabilityBody(identifier)
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result.value = it }, { error.value = it })
    }

    override fun onCleared() {
        subscription?.unsubscribe()
    }
}
