package co.uk.zaltevel.android.viewModels

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.uk.zaltevel.android.status.FormViewModel
import co.uk.zaltevel.android.utils.CardImageHelper
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.data.PaymentCard
import zaltevel.rest.api.models.response.GenericResponse

/**
 * The card that the card details screen shows, and its calls: deleting the card, and reloading it
 * from the user's payment methods.
 */
class CardDetailsViewModel(application: Application) : AndroidViewModel(application) {
    private val card = MutableLiveData<PaymentCard>()

    fun getCard(): LiveData<PaymentCard> = card

    /** Shows the card that the intent carries under "key_card". */
    fun loadCard(intent: Intent) {
        (intent.getSerializableExtra("key_card") as? PaymentCard)?.let { card.value = it }
    }

    /** Deletes the card with [cardId] (`DELETE /user/paymentcards/{id}`). */
    fun deleteCard(context: Context, cardId: String): LiveData<FormViewModel> {
        val service = ZalteVelApiClient.service(context)
        return track(context, service.deletePaymentCard(ZalteVelApiClient.authorization(context), cardId)) {}
    }

    /** Loads the user's payment methods again and shows this card as they now hold it. */
    fun loadPaymentMethods(): LiveData<FormViewModel> {
        val context = getApplication<Application>()
        val call = ZalteVelApiClient.service(context).getPaymentMethods(
            ZalteVelApiClient.authorization(context), null, null, null, null, null, null, 1, 1
        )
        return track(context, call) { response -> response.cards.firstOrNull { it.cardId == card.value?.cardId }?.let { card.value = it } }
    }

    /** The status of [call]: LOADING, then SUCCESS once [onSuccess] has taken its answer, or ERROR. */
    private fun <T : GenericResponse> track(context: Context, call: Observable<T>, onSuccess: (T) -> Unit): LiveData<FormViewModel> {
        val status = MutableLiveData(FormViewModel.LOADING)
        ZalteVelApiClient.call(call)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccess) {
                    onSuccess(response)
                    status.value = FormViewModel.SUCCESS
                } else {
                    status.value = FormViewModel.error(response.getErrorMessage(context))
                }
            }) { error -> status.value = FormViewModel.error(CardImageHelper.errorMessageOf(error)) }
        return status
    }
}
