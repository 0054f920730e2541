package co.uk.zaltevel.android.termsOfService

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import co.uk.zaltevel.android.CountryConfig
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.request.OnlineTermsBody
import zaltevel.rest.api.models.response.GenericResponse

/**
 * The terms screen's form: sends the user's acceptance of the terms in force.
 */
class FormViewModel(application: Application) : AndroidViewModel(application) {
    /** The answer to the acceptance, or the error that stopped it. */
    val acceptTermsResult = MutableLiveData<Result<GenericResponse>>()

    fun acceptTerms() {
        val context = getApplication<Application>()
        ZalteVelApiClient.call(
            ZalteVelApiClient.service(context)
                .postOnlineTerms(ZalteVelApiClient.authorization(context), OnlineTermsBody(CountryConfig.countryCode))
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ acceptTermsResult.value = Result.success(it) }, { acceptTermsResult.value = Result.failure(it) })
    }
}
