package co.uk.zaltevel.android.firstBooking

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.uk.zaltevel.android.CountryConfig
import co.uk.zaltevel.android.payment.SelectPaymentState
import co.uk.zaltevel.android.utils.UserUtils
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.data.PaymentCard
import zaltevel.rest.api.models.data.SmsSettings

/**
 * The first booking's choices: the card to pay with and the SMS settings, both loaded from the
 * user's account when the booking starts.
 */
class FirstBookingViewModel(application: Application) : AndroidViewModel(application) {
    private val smsSettings = MutableLiveData<SmsSettings>()
    private val selectPaymentState = MutableLiveData<SelectPaymentState>()
    private val eventNotes = MutableLiveData<String?>()

    /** The user's payment cards, once loaded. */
    val cards = MutableLiveData<List<PaymentCard>>()

    /** The card chosen to pay with. */
    val selectedCard = MutableLiveData<PaymentCard>()

    init {
        val service = ZalteVelApiClient.service(application)
        val authorization = ZalteVelApiClient.authorization(application)
        UserUtils(application).fetchUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            // Without the stored settings the user chooses each of them.
            .subscribe({ smsSettings.value = it.smsSettings }, { smsSettings.value = SmsSettings() })
        ZalteVelApiClient.call(
            service.getPaymentMethods(authorization, null, null, null, CountryConfig.countryCode, null, null, null, null)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                cards.value = it.cards
                selectPaymentState.value = SelectPaymentState.LOADED
            }, { selectPaymentState.value = SelectPaymentState.ERROR })
    }

    fun smsSettings(): LiveData<SmsSettings> = smsSettings

    fun selectPaymentState(): LiveData<SelectPaymentState> = selectPaymentState

    /** Notes on the event at the booked location, shown above the choices when there are any. */
    fun eventNotes(): LiveData<String?> = eventNotes

    /** Changes the SMS settings with [change]. */
    fun updateSmsSettings(change: SmsSettings.() -> Unit) {
        smsSettings.value = (smsSettings.value ?: SmsSettings()).apply(change)
    }

    /** A user who has never parked gets the short SMS choice. */
    fun showSmsOnly(hasNeverParked: Boolean): Boolean = hasNeverParked

    fun isPaymentIncomplete(): Boolean = selectedCard.value == null

    /** Each SMS setting must be turned on or off. */
    fun isSmsIncomplete(): Boolean = smsSettings.value.let {
        it?.startParking == null || it.expiryReminder == null || it.stopParking == null
    }
}
