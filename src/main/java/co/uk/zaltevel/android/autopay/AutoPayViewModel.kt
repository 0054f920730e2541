/*
 * Loads a user's AutoPay data into LiveData, zero-authorises a payment card (running a 3DS
 * challenge when the response asks for one), and then activates or updates AutoPay registrations
 * for vehicles. Each action method returns a fresh ActivationState LiveData, and its Rx callbacks
 * fill it in on the main thread. activateVehicles and updateVrms both chain zeroAuthorise, then
 * the mapper stages, then a registration request. Along the way threeDsRequested and
 * threeDsVersion are written, and trackActivation later reads them. To build the loaded state,
 * call buildState, onCardsFetched and onUserResponse before onAutopayLoaded, because
 * onAutopayLoaded reads all three lateinit fields.
 */
package co.uk.zaltevel.android.autopay

import android.app.Activity
import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.booking.ThreeDsCancelThrowable
import co.uk.zaltevel.android.booking.ThreeDsFailedThrowable
import co.uk.zaltevel.android.exceptions.UnsuccessfulResponseException
import co.uk.zaltevel.android.remoteConfig.RemoteConfig
import co.uk.zaltevel.android.state.ActivationState
import co.uk.zaltevel.android.threeds.ThreeDsChallenge
import co.uk.zaltevel.android.utils.CardExpiry
import co.uk.zaltevel.android.utils.CardImageHelper
import co.uk.zaltevel.android.utils.ErrorTextFormatter
import co.uk.zaltevel.android.utils.UserUtils
import co.uk.zaltevel.android.utils.analytics.EventPropertiesBuilder
import co.uk.zaltevel.android.utils.analytics.EventTracker
import co.uk.zaltevel.android.utils.threeds.SessionBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import zaltevel.rest.api.models.data.AutopayRegistration
import zaltevel.rest.api.models.data.OperatorDetails
import zaltevel.rest.api.models.data.PaymentCard
import zaltevel.rest.api.models.data.SmsSettings
import zaltevel.rest.api.models.data.Vehicle
import zaltevel.rest.api.models.request.AutopayRegistrationBody
import zaltevel.rest.api.models.request.AutopayUpdateBody
import zaltevel.rest.api.models.request.ZeroAuthBody
import zaltevel.rest.api.models.response.GenericResponse
import zaltevel.rest.api.models.response.OperatorResponse
import zaltevel.rest.api.models.response.PaymentMethodsResponse
import zaltevel.rest.api.models.response.UserResponseDetails
import zaltevel.rest.api.models.response.VehicleResponse
import zaltevel.rest.api.models.response.VehiclesResponse
import zaltevel.rest.api.models.response.ZeroAuthResponse
import zaltevel.rest.api.services.calls.autopay.AddVehicleApi
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AutoPayViewModel(app: Application) : AndroidViewModel(app) {

    private val vehicles = MutableLiveData<List<AutoPayVehicle>>()
    private val errorMessage = MutableLiveData<String>()
    private val paymentCards = MutableLiveData<List<PaymentCard>>()
    private val selectedPaymentCard = MutableLiveData<PaymentCard>()
    /**
     * Starts at false so observers get a value before any card has been selected.
     */
    private val expiryInvalid = MutableLiveData<Boolean>(false)
    private val selectedVehicle = MutableLiveData<Vehicle>()

    private val vehicleErrorMessage = MutableLiveData<String>()
    private val activationResult = MutableLiveData<OperatorDetails>()
    private val activationError = MutableLiveData<String>()
    private val smsSettings = MutableLiveData<SmsSettings>()
    private val autopayRegistration = MutableLiveData<AutopayRegistration>()

    /**
     * Written from the auth chain with postValue and read back when analytics and Crashlytics data
     * are built; it stays null until a response carries 3DS data.
     */
    private val threeDsVersion = MutableLiveData<String>()
    /**
     * Cleared at the start of each zero-auth attempt and set once a 3DS block is found, so the
     * tracking event shows whether this attempt asked for a challenge.
     */
    private var threeDsRequested = false

    /**
     * Optional properties are left out rather than sent empty. "Failure reason" is added only for
     * a non-blank message, the version only once one is known, and the vehicle count only when it
     * is non-null. For example, a success for two VRMs sends Outcome=Success and Vehicles
     * activated=2.
     */
    private fun trackActivation(success: Boolean, errorMessage: String?, activatedVehicles: Int?) {
        val trackingProps = EventPropertiesBuilder().apply {
            put("Outcome", if (success) "Success" else "Failure")
            put("3DS requested", if (threeDsRequested) "Yes" else "No")
            if (errorMessage?.isNotBlank() == true) {
                put("Failure reason", errorMessage)
            }
            threeDsVersion.value?.let { put("3DS version number", it) }
            if (activatedVehicles != null) {
                put("Vehicles activated", activatedVehicles)
            }
        }

        EventTracker.getInstance(getApplication()).logEvent("autopay_activation", trackingProps.build())
    }

    /**
     * AutoPay state is a key data object in the lifecycle of this class.
     * It aggregates combinations of user, vehicle, registration and payment method data
     * in such a way as to be easily leveraged to power the UI
     */
    class AutoPayState {
        /**
         * The lateinit fields throw if read before they are set. buildState sets vehicles,
         * onCardsFetched sets paymentCards and onUserResponse sets smsSettings.
         */
        lateinit var vehicles: List<AutoPayVehicle>
        lateinit var paymentCards: List<PaymentCard>
        lateinit var smsSettings: SmsSettings
        /**
         * Null when the user has no registration; buildState then marks every vehicle as not
         * activated.
         */
        var registration: AutopayRegistration? = null
    }

    /**
     * Given a decision on whether or not a 3DS challenge is required,
     * zero authorises the payment method resulting from the MIT auth call
     */
    private fun zeroAuthorise(paymentMethod: PaymentCard, activity: Activity): Observable<GenericResponse> {
        // Exempt cards skip the network calls and the 3DS step and emit a synthetic success, so
        // the downstream flatMap still runs the registration request.
        if (paymentMethod.isZeroAuthExempt) {
            return Observable.just(GenericResponse().apply { isSuccess = true })
        }

        val config = RemoteConfig.getInstance()
        // The same builder goes to MitAuthSessionMapper and to handleZeroAuthResponse, which reads
        // its session when starting a challenge.
        val threeDsSessionBuilder = SessionBuilder().apply {
            context = getApplication()
        }
        // One body instance is handed to every mapper stage and to the 3DS result mapper. PSP, OOS
        // flag and merchant account come from remote config keys, and the country is fixed.
        val zeroAuthRequestBody = ZeroAuthBody().apply {
            token = paymentMethod.token
            psp = config.getString("mit_auth_psp")
            oosFlag = config.getString("mit_auth_oos_flag")
            merchantAccount = config.getString("mit_auth_merchant_account")
            country = "AU"
        }

        threeDsRequested = false

        // Stages run in order, each only after the previous one emits. An error at any stage skips
        // the remaining stages and reaches the subscriber's error callback.
        return UserUtils(getApplication()).fetchUser()
            .flatMap(MitAuthRequestMapper(zeroAuthRequestBody, this, config))
            .flatMap(MitAuthSessionMapper(zeroAuthRequestBody, threeDsSessionBuilder))
            .flatMap(ZeroAuthMapper(this, zeroAuthRequestBody))
            .flatMap { handleZeroAuthResponse(threeDsSessionBuilder, activity, zeroAuthRequestBody, it) }
    }

    /**
     * if 3DS is not required, returns the zero auth response.
     * Otherwise, triggers the 3DS challenge flow and maps its result
     */
    fun handleZeroAuthResponse(
        threeDsSessionBuilder: SessionBuilder,
        activity: Activity,
        zeroAuthRequestBody: ZeroAuthBody,
        response: ZeroAuthResponse,
    ): Observable<out GenericResponse> {
        // An unsuccessful response becomes an UnsuccessfulResponseException error. In
        // activateVehicles it ends up in onThreeDsError; in updateVrms it ends up in
        // ActivationErrorHandler.
        return if (response.isSuccess) {
            // When the response has no 3DS block, let yields null and the plain response is
            // emitted below. Otherwise the challenge result replaces the response.
            val required = response.threeDs?.let { threeDs ->
                threeDsRequested = true
                // postValue because this runs inside a chain subscribed on the io scheduler, where
                // setValue would throw.
                threeDsVersion.postValue(threeDs.version)
                ThreeDsChallenge(
                    threeDsSessionBuilder.session,
                    threeDs.acs.url,
                    threeDs.paRequest,
                    threeDs.version,
                ).execute(activity).flatMap(ThreeDsResultMapper(zeroAuthRequestBody, this))
            }

            if (required == null) {
                threeDsRequested = false
                Observable.just(response)
            } else {
                required
            }
        } else {
            Observable.error(UnsuccessfulResponseException(response))
        }
    }

    @Keep
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * The getters hand out the MutableLiveData itself, so callers can write to it as well as
     * observe it.
     */
    fun getVehicles(): MutableLiveData<List<AutoPayVehicle>> = vehicles

    fun getErrorMessage(): MutableLiveData<String> = errorMessage

    fun getPaymentCards(): MutableLiveData<List<PaymentCard>> = paymentCards

    fun getExpiryInvalid(): MutableLiveData<Boolean> = expiryInvalid

    fun getSelectedPaymentCard(): MutableLiveData<PaymentCard> = selectedPaymentCard

    fun getActivationResult(): MutableLiveData<OperatorDetails> = activationResult

    fun getActivationError(): MutableLiveData<String> = activationError

    fun getSmsSettings(): MutableLiveData<SmsSettings> = smsSettings

    fun getVehicleErrorMessage(): MutableLiveData<String> = vehicleErrorMessage

    /**
     * An expired card sets expiryInvalid and leaves the previous selection untouched. A null card,
     * or one with no expiry date, never counts as expired and is stored as the selection, so null
     * clears it.
     */
    fun selectPaymentCard(paymentCard: PaymentCard?) {
        val expiryDate = paymentCard?.expiryDate

        val expiryError = if (paymentCard == null || expiryDate == null) {
            false
        } else {
            // Only four-character values are reshaped. "0825" becomes "08" + "-20" + "25" =
            // "08-2025", which is then parsed with '-' as the separator; any other length is
            // passed on unchanged.
            val formatted =
                if (expiryDate.length == 4) expiryDate.substring(0, 2) + "-20" + expiryDate.substring(2) else expiryDate

            CardExpiry(formatted, '-').getErrorResId() == R.string.card_expiry_in_the_past
        }

        if (expiryError) {
            expiryInvalid.value = true
        } else {
            selectedPaymentCard.value = paymentCard
            expiryInvalid.value = false
        }
    }

    fun getSelectedVehicle(): MutableLiveData<Vehicle> = selectedVehicle

    fun getAutopayRegistration(): MutableLiveData<AutopayRegistration> = autopayRegistration

    /**
     * Activates autopay for a given list of vehicles
     * @param operatorId the operator id for this registration
     * @param vrms the vrms to activate
     * @param paymentCard the paymentCard to use for this registration
     * @param activity the activity from which 3DS authorisation will run
     */
    fun activateVehicles(
        operatorId: Int,
        vrms: ArrayList<String>,
        paymentCard: PaymentCard,
        activity: Activity,
    ): LiveData<ActivationState> {
        // LOADING is set synchronously before any work starts, so an observer attached to the
        // returned LiveData sees it at once.
        val result = MutableLiveData<ActivationState>()
        result.value = ActivationState.LOADING

        val body = AutopayRegistrationBody(operatorId, vrms, paymentCard.paymentMethodId)

        // subscribeOn moves the whole chain, including the user fetch inside zeroAuthorise, onto
        // the io scheduler. observeOn brings the callbacks back to the main thread so they can use
        // setValue. Any failure, whether from auth, 3DS or activation, goes to onThreeDsError.
        zeroAuthorise(paymentCard, activity)
            .flatMap(ActivationRequestMapper(this, body))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onActivationResponse(vrms, result, it) },
                { onThreeDsError(result, it) },
            )

        return result
    }

    fun updateVehicle(vehicle: Vehicle): LiveData<ActivationState> {
        val result = MutableLiveData<ActivationState>()
        // Does nothing when no registration is loaded. The returned LiveData then never receives a
        // value, not even LOADING.
        autopayRegistration.value?.let {
            result.value = ActivationState.LOADING
            // Builds the full VRM list from the registration's vehicles plus the new one. For
            // example, [A, B] plus C sends [A, B, C]; the list is not checked for duplicates.
            val vehicles = it.vehicles.map { it.vrm }.toMutableList().apply { add(vehicle.vrm) }
            // Reuses the registration's card id, which may be null. No zero-auth or 3DS step runs
            // on this path.
            val body = AutopayUpdateBody(vehicles, it.paymentCard?.paymentMethodId)

            AddVehicleApi(getApplication(), it.operatorId, body)
                .execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    VehicleAddSuccessHandler(result, this),
                    ActivationErrorHandler(result),
                )
        }

        return result
    }

    /**
     * Updates an existing Autopay registration with a list of new VRMs, adding them to the
     * existing set of VRMs.
     *
     * @param operatorId     The ID of the operator for this registration
     * @param newVrms        VRMs to be added
     * @param paymentCard    Payment card to be used for this registration
     * @param activity the activity from which 3DS authorisation will run
     * @return the ActivationState
     */
    fun updateVrms(
        operatorId: Int,
        newVrms: ArrayList<String>,
        paymentCard: PaymentCard,
        activity: Activity,
    ): LiveData<ActivationState> {
        val result = MutableLiveData<ActivationState>()
        result.value = ActivationState.LOADING

        val body = AutopayUpdateBody(newVrms, paymentCard.paymentMethodId)

        // Unlike activateVehicles, failures here go to ActivationErrorHandler instead of
        // onThreeDsError, and neither outcome calls trackActivation.
        zeroAuthorise(paymentCard, activity)
            .flatMap(VehicleActivationMapper(this, operatorId, body))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onRegistrationUpdated(result, it) },
                ActivationErrorHandler(result),
            )

        return result
    }

    /**
     * Builds AutoPay state model
     * @param vehiclesResponse Output from the vehicle call used to determine whether vehicles are added to auto pay
     * @param registration AutoPay registration - null if user has no registrations
     * @return populated AutoPayState model
     */
    fun buildState(
        vehiclesResponse: VehiclesResponse,
        registration: AutopayRegistration?,
    ): AutoPayState {
        // Fails fast. When this is called inside an Rx chain, the AutoPayException becomes the
        // chain's error.
        if (!vehiclesResponse.isSuccess) {
            throw AutoPayException(getResponseErrorMessage(vehiclesResponse))
        }

        return AutoPayState().apply {
            this.registration = registration

            // toMap keeps the last vehicle for a repeated VRM, so each VRM yields exactly one
            // AutoPayVehicle.
            val vehicleMap = vehiclesResponse.vehicles.map { it.vrm to it }.toMap()

            this.vehicles = if (registration == null) {
                vehicleMap.values.map { AutoPayVehicle(it, false) }
            } else {
                // Vehicles are matched by VRM. With account vehicles A and B and a registration
                // holding B, A is built as false and B as true. Registered VRMs that are missing
                // from the vehicles response are dropped.
                val activatedVehicles = registration.vehicles.map { it.vrm to it }.toMap()

                vehicleMap.entries.map { AutoPayVehicle(it.value, activatedVehicles.containsKey(it.key)) }.toList()
            }
        }
    }

    /**
     * Constructor for [AutoPayException].
     *
     * @param errorMsg Error message to be presented to users if and when the exception is thrown
     */
    private class AutoPayException(val errorMsg: String) : RuntimeException()

    /**
     * Extracts an all-purpose error from the [response]
     * @param response any Generic Zaltevel Response
     * @param <T>      Type of the response
     * @return message that can be shown back to the user
     */
    private fun <T : GenericResponse> getResponseErrorMessage(response: T): String {
        val errors = response.errors

        /**
         * A null or empty error list falls back to the generic message; otherwise only the first
         * error's message is returned.
         */
        return if (errors.isNullOrEmpty()) {
            CardImageHelper.genericErrorMessage(getApplication())
        } else {
            errors[0].message
        }
    }

    fun onCardsFetched(
        state: AutoPayState,
        response: PaymentMethodsResponse,
    ): AutoPayState {
        // A failed response throws instead of returning, so paymentCards stays uninitialised and
        // the chain ends in error.
        if (!response.isSuccess) {
            throw AutoPayException(getResponseErrorMessage(response))
        }

        return state.apply { paymentCards = response.cards }
    }

    fun onUserResponse(
        state: AutoPayState,
        response: UserResponseDetails,
    ): AutoPayState {
        // Same fail-fast rule as onCardsFetched; smsSettings stays uninitialised when the response
        // failed.
        if (!response.isSuccess) {
            throw AutoPayException(getResponseErrorMessage(response))
        }

        return state.apply { smsSettings = response.smsSettings }
    }

    /**
     * Writes activationResult on success and activationError otherwise, choosing the first error's
     * message or the generic one.
     */
    fun onRegistrationResponse(response: OperatorResponse) {
        if (response.isSuccess) {
            activationResult.value = response.operatorDetails
        } else {
            val errors = response.errors
            if (errors.isNullOrEmpty()) {
                activationError.value = CardImageHelper.genericErrorMessage(getApplication())
            } else {
                activationError.value = errors[0].message
            }
        }
    }

    fun onActivationError(error: Throwable) {
        activationError.value = CardImageHelper.errorMessageOf(error)
    }

    /**
     * The data LiveData are filled before result switches to SUCCESS, so an observer reacting to
     * SUCCESS can read them. This throws if any lateinit field of state is still unset.
     */
    fun onAutopayLoaded(result: MutableLiveData<ActivationState>, state: AutoPayState) {
        vehicles.value = state.vehicles
        paymentCards.value = state.paymentCards
        smsSettings.value = state.smsSettings
        autopayRegistration.value = state.registration

        result.value = ActivationState.SUCCESS
    }

    fun onRegistrationUpdated(result: MutableLiveData<ActivationState>, response: GenericResponse) {
        // The cached registration is cleared whatever the outcome, so the next
        // fetchRegistrationForVehicle starts from null.
        autopayRegistration.value = null
        if (response.isSuccess) {
            result.value = ActivationState.SUCCESS
        } else {
            val errors = response.errors
            if (errors.isNullOrEmpty()) {
                result.value = ActivationState.error(CardImageHelper.genericErrorMessage(getApplication()))
            } else {
                result.value = ActivationState.error(errors[0].message)
            }
        }
    }

    fun onVehicleError(error: Throwable) {
        errorMessage.value = CardImageHelper.errorMessageOf(error)
    }

    fun onThreeDsError(result: MutableLiveData<ActivationState>, throwable: Throwable) {
        // When errorMessageOf gives no text, ErrorTextFormatter supplies the reason for the
        // tracking event.
        val tracking = CardImageHelper.errorMessageOf(throwable) ?: ErrorTextFormatter().format(throwable)
        trackActivation(false, tracking, null)
        // Attaches the 3DS version to crash reports only when an auth response had a 3DS block.
        threeDsVersion.value?.let { FirebaseCrashlytics.getInstance().setCustomKey("ThreeDS Version", it) }

        // Cancelled and failed challenges map to codes 1 and 2 and are not sent to Crashlytics.
        // Any other throwable is recorded and turned into an error state.
        val state = when (throwable) {
            is ThreeDsCancelThrowable -> ActivationState.fromCode(1, null)
            is ThreeDsFailedThrowable -> ActivationState.fromCode(2, null)
            else -> {
                FirebaseCrashlytics.getInstance().recordException(throwable)
                ActivationState.error(CardImageHelper.errorMessageOf(throwable))
            }
        }

        result.value = state
    }

    fun onActivationResponse(
        vrms: ArrayList<String>,
        result: MutableLiveData<ActivationState>,
        response: GenericResponse,
    ) {
        // Clears the cached registration whatever the outcome, as onRegistrationUpdated does.
        autopayRegistration.value = null
        if (response.isSuccess) {
            // The vehicle count is the number of VRMs requested, not a count taken from the
            // response.
            trackActivation(true, null, vrms.size)
            result.value = ActivationState.SUCCESS
        } else {
            val errors = response.errors
            if (errors.isNullOrEmpty()) {
                val message = CardImageHelper.genericErrorMessage(getApplication())
                trackActivation(false, message, null)
                result.value = ActivationState.error(message)
            } else {
                // The list is non-empty here, so firstOrNull gives the first error, though its
                // message may still be null.
                val error = errors.firstOrNull()?.message
                trackActivation(false, error, null)
                result.value = ActivationState.error(error)
            }
        }
    }

    fun fetchRegistrationForVehicle(
        operatorId: Int?,
        vehiclesResponse: VehiclesResponse,
    ): Observable<AutoPayState> {
        // Reads the cached registration when called, and may emit null if none is cached.
        // RegistrationForVehicleMapper receives it together with the operator id and the vehicles
        // response.
        return Observable.just(autopayRegistration.value)
            .flatMap(RegistrationForVehicleMapper(this, operatorId, vehiclesResponse))
    }

    fun onVehicleResponse(vehicle: Vehicle, response: VehicleResponse) {
        if (response.isSuccess) {
            selectedVehicle.value = vehicle
        } else {
            val errors = response.errors
            if (!errors.isNullOrEmpty()) {
                // Code 463 goes to vehicleErrorMessage and returns early; every other failure goes
                // to errorMessage. selectedVehicle changes only on success.
                if (errors[0].code == 463) {
                    vehicleErrorMessage.value = errors[0].message
                    return
                }
            }

            if (errors.isNullOrEmpty()) {
                errorMessage.value = CardImageHelper.genericErrorMessage(getApplication())
            } else {
                errorMessage.value = errors[0].message
            }
        }
    }
}
