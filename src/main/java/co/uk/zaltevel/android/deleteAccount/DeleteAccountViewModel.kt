package co.uk.zaltevel.android.deleteAccount

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import co.uk.zaltevel.android.managers.UserPreferences
import co.uk.zaltevel.android.state.DeleteReasonState
import rx.Observable
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.core.manager.SessionManager
import zaltevel.rest.api.models.data.DeleteReasonItem
import zaltevel.rest.api.models.request.DeleteAccountBody
import zaltevel.rest.api.models.response.DeleteAccountReasonsResponse
import zaltevel.rest.api.models.response.GenericResponse

/**
 * Account deletion, shared by its pages: the reasons, the one chosen, and the deletion.
 */
class DeleteAccountViewModel(application: Application) : AndroidViewModel(application) {
    val deleteReasons = MutableLiveData<List<DeleteReasonItem>>()
    val selectedReason = MutableLiveData<DeleteReasonItem>()

    /** Deletes the account for the chosen reason; then the session stored on the device is gone. */
    fun deleteAccount(): Observable<GenericResponse> {
        val context = getApplication<Application>()
        val body = DeleteAccountBody(selectedReason.value?.description)
        return ZalteVelApiClient.call(
            ZalteVelApiClient.service(context).postDeleteAccount(ZalteVelApiClient.authorization(context), body)
        ).doOnNext {
            SessionManager.getInstance(context).token = null
            UserPreferences(context).editor.clear().commit()
        }
    }

    companion object {
        /** Keeps the loaded reasons in [model] and moves [state] to SUCCESS. */
        @JvmStatic
        fun onDeleteReasonsLoaded(
            model: DeleteAccountViewModel,
            state: MutableLiveData<DeleteReasonState>,
            response: DeleteAccountReasonsResponse
        ) {
            model.deleteReasons.value = response.reasons
            state.value = DeleteReasonState.SUCCESS
        }
    }
}
