package co.uk.zaltevel.android.findmycar

import androidx.lifecycle.MutableLiveData
import co.uk.zaltevel.android.AppGlobals
import co.uk.zaltevel.android.status.LookupStatus
import co.uk.zaltevel.android.utils.CardImageHelper
import rx.functions.Action1

/**
 * Takes a failed lookup's error to [status]: the API's message, or the generic one.
 */
class FormViewModel(private val status: MutableLiveData<LookupStatus>) : Action1<Throwable> {

    override fun call(error: Throwable) {
        status.value = LookupStatus.Error.withMessage(
            CardImageHelper.errorMessageOf(error) ?: CardImageHelper.genericErrorMessage(AppGlobals.instance)
        )
    }
}
