package co.uk.zaltevel.android.termsOfService

import androidx.lifecycle.Observer
import co.uk.zaltevel.android.base.BaseActivity
import co.uk.zaltevel.android.utils.CardImageHelper
import zaltevel.rest.api.models.response.GenericResponse

/**
 * Closes the terms screen once the acceptance has been sent; an error shows in a dialog and the
 * screen stays.
 */
class TermsAgreementObserver(private val activity: BaseActivity) : Observer<Result<GenericResponse>> {
    override fun onChanged(value: Result<GenericResponse>) {
        activity.showLoading(false)
        value.onSuccess { activity.finish() }
            .onFailure { CardImageHelper.showError(activity, it, false) }
    }
}
