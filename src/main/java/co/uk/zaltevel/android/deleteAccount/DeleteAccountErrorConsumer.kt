package co.uk.zaltevel.android.deleteAccount

import androidx.lifecycle.MutableLiveData
import co.uk.zaltevel.android.state.DeleteReasonState
import co.uk.zaltevel.android.utils.CardImageHelper
import rx.functions.Action1

/**
 * Moves [state] to ERROR, with the API's message, when loading the reasons fails.
 */
class DeleteAccountErrorConsumer(private val state: MutableLiveData<DeleteReasonState>) : Action1<Throwable> {
    override fun call(error: Throwable) {
        state.value = DeleteReasonState.ERROR.apply { errorMessage = CardImageHelper.errorMessageOf(error) }
    }
}
