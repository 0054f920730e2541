/*
 * onCreate wires observers on AutoPayViewModel, then starts loadOperator and load side by side.
 * load chains the vehicles, this operator's registration, the payment methods and the user,
 * passing each result through the view model into a fresh ActivationState LiveData. watch shows
 * progress and errors and, on success, showCards lists the cards. Whether a registration exists
 * decides the rest: activate calls activateVehicles or updateVrms, and a vehicle selection reloads
 * plainly or runs updateVehicle first.
 */
package co.uk.zaltevel.android.autopay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.activity.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.base.BaseActivity
import co.uk.zaltevel.android.state.ActivationState
import co.uk.zaltevel.android.utils.CardImageHelper
import co.uk.zaltevel.android.utils.UserUtils
import com.google.android.material.textfield.TextInputLayout
import net.parking.api.client.android.core.domain.usecase.vehicle.GetVehiclesUseCase
import net.parking.api.client.android.core.domain.usecase.vehicle.PostVehicleUseCase
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import zaltevel.rest.api.ZalteVelApiClient
import zaltevel.rest.api.models.data.Vehicle

/**
 * The autopay screen of one operator, the host of [AutoPayViewModel]: the user's vehicles to tick,
 * the card to charge, and the button that turns autopay on for the ticked vehicles (or, where it
 * is on, adds them and sets the card). A change made ends the screen with RESULT_OK.
 */
class AutoPayActivity : BaseActivity() {

    private val viewModel: AutoPayViewModel by viewModels()
    private val vehicleAdapter = AutopayVehicleAdapter()
    /**
     * Read from the intent in onCreate; 0 when the extra is missing.
     */
    private var operatorId = 0
    private lateinit var vrmLayout: TextInputLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_autopay)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.autopay_title)
        operatorId = intent.getIntExtra(EXTRA_OPERATOR_ID, 0)
        vrmLayout = findViewById(R.id.add_vehicle_layout)
        findViewById<RecyclerView>(R.id.autopay_vehicles).apply {
            layoutManager = LinearLayoutManager(this@AutoPayActivity)
            adapter = vehicleAdapter
        }
        findViewById<RecyclerView>(R.id.autopay_cards).layoutManager = LinearLayoutManager(this)

        // The adapter gets its own copy of the list.
        viewModel.getVehicles().observe(this) { vehicleAdapter.vehicles = ArrayList(it) }
        viewModel.getExpiryInvalid().observe(this) {
            findViewById<View>(R.id.autopay_card_expired).visibility = if (it) View.VISIBLE else View.GONE
        }
        viewModel.getErrorMessage().observe(this) { showErrorMessage(it ?: getString(R.string.generic_sorry_error), false) }
        viewModel.getVehicleErrorMessage().observe(this) { vrmLayout.error = it }
        // A chosen vehicle clears the typed VRM. With a registration, the vehicle is first sent
        // through updateVehicle and the state reloaded on success; without one, the state is just
        // reloaded.
        viewModel.getSelectedVehicle().observe(this) { vehicle ->
            vrmLayout.editText?.setText("")
            if (viewModel.getAutopayRegistration().value == null) load() else watch(viewModel.updateVehicle(vehicle)) { load() }
        }
        findViewById<View>(R.id.activate_button).setOnClickListener { activate() }
        findViewById<View>(R.id.add_vehicle_button).setOnClickListener { addVehicle() }
        viewModel.getActivationResult().observe(this) { operator ->
            operator.name?.let { supportActionBar?.title = getString(R.string.autopay_title_operator, it) }
        }
        viewModel.getActivationError().observe(this) { showErrorMessage(it, false) }
        findViewById<View>(R.id.autopay_info_button).setOnClickListener {
            // Passes the operator as the view model holds it; before loadOperator answers, that
            // value may be null.
            startActivity(Intent(this, AutopayInfoActivity::class.java).putExtra("tag_operator_details", viewModel.getActivationResult().value))
        }
        // Neither call waits for the other.
        loadOperator()
        load()
    }

    /** Loads the autopay state: vehicles, this operator's registration, payment methods, user. */
    private fun load() {
        // Each load gets a new LiveData that starts as LOADING, so watch shows progress as soon as
        // it observes it.
        val result = MutableLiveData(ActivationState.LOADING)
        val context = applicationContext
        val service = ZalteVelApiClient.service(context)
        val auth = ZalteVelApiClient.authorization(context)
        // A failure at any step skips the rest and is stored as an ActivationState error with
        // CardImageHelper's message.
        GetVehiclesUseCase(context, false).observable()
            .flatMap { viewModel.fetchRegistrationForVehicle(operatorId, it) }
            .flatMap { state ->
                ZalteVelApiClient.call(service.getPaymentMethods(auth, null, null, null, null, null, null, 1, 1))
                    .map { viewModel.onCardsFetched(state, it) }
            }
            .flatMap { state -> UserUtils(context).fetchUser().map { viewModel.onUserResponse(state, it) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewModel.onAutopayLoaded(result, it) }) { result.value = ActivationState.error(CardImageHelper.errorMessageOf(it)) }
        watch(result) { showCards() }
    }

    private fun loadOperator() {
        val context = applicationContext
        ZalteVelApiClient.call(ZalteVelApiClient.service(context).getOperator(ZalteVelApiClient.authorization(context), operatorId, 1))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(viewModel::onRegistrationResponse, viewModel::onActivationError)
    }

    /** Lists the cards, the registration's card chosen. */
    private fun showCards() {
        val registration = viewModel.getAutopayRegistration().value
        val cards = viewModel.getPaymentCards().value.orEmpty()
        // The card whose id matches the registration's card is chosen; if none matches, chosen is
        // null.
        val chosen = cards.firstOrNull { it.cardId == registration?.paymentCard?.cardId }
        // Every reload resets the selected card to chosen, replacing a card the user picked
        // before.
        viewModel.selectPaymentCard(chosen)
        // A new adapter is made each time; tapping a card makes it the selected one.
        findViewById<RecyclerView>(R.id.autopay_cards).adapter = PaymentCardAdapter(cards, chosen).also { adapter ->
            adapter.cardClicks.subscribe { viewModel.selectPaymentCard(it) }
        }
        findViewById<Button>(R.id.activate_button).setText(if (registration == null) R.string.autopay_activate else R.string.autopay_update)
    }

    private fun activate() {
        // With no card selected, an error is shown and nothing is sent.
        val card = viewModel.getSelectedPaymentCard().value ?: return showErrorMessage(getString(R.string.autopay_choose_card), false)
        // Only ticked vehicles are sent; with none ticked, an empty list is sent.
        val vrms = ArrayList(vehicleAdapter.vehicles.filter { it.selected }.map { it.vehicle.vrm })
        val state = if (viewModel.getAutopayRegistration().value == null) {
            viewModel.activateVehicles(operatorId, vrms, card, this)
        } else {
            viewModel.updateVrms(operatorId, vrms, card, this)
        }
        // RESULT_OK tells the caller, such as the screen that started this with request 3, that a
        // change was made.
        watch(state) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /** Adds the vehicle typed in to the account (`POST user/vehicles`), then to the autopay. */
    private fun addVehicle() {
        // The typed text is trimmed and upper-cased: ' ab12 cde ' becomes 'AB12 CDE'.
        val vehicle = Vehicle().apply { vrm = vrmLayout.editText?.text.toString().trim().uppercase() }
        // Clears the previous error before the request.
        vrmLayout.error = null
        // Uses the vehicle the server returns, or the local one when the response has none; errors
        // go to onVehicleError.
        PostVehicleUseCase(applicationContext, vehicle).observable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewModel.onVehicleResponse(it.vehicle ?: vehicle, it) }) { viewModel.onVehicleError(it) }
    }

    /** Shows progress while [state] is loading, then runs [onSuccess] or shows the error. */
    private fun watch(state: LiveData<ActivationState>, onSuccess: () -> Unit) {
        // Runs once per state change: progress follows LOADING, SUCCESS runs onSuccess and ERROR
        // shows a message.
        state.observe(this) {
            showLoading(it == ActivationState.LOADING)
            if (it == ActivationState.SUCCESS) onSuccess()
            if (it == ActivationState.ERROR) {
                // Code 1 shows the challenge-cancelled text, 2 the challenge-failed text, and any
                // other code the state's message or the generic sorry text.
                showErrorMessage(
                    when (it.code) {
                        1 -> getString(R.string.autopay_challenge_cancelled)
                        2 -> getString(R.string.autopay_challenge_failed)
                        else -> it.message() ?: getString(R.string.generic_sorry_error)
                    }, false
                )
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the Up button is handled here; it closes the screen without setting a result, so
        // the caller receives the default RESULT_CANCELED.
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        finish()
        return true
    }

    companion object {
        private const val EXTRA_OPERATOR_ID = "operator_id"

        /**
         * Builds the intent carrying the operator id extra that onCreate reads; the key is private
         * to this class.
         */
        fun createIntent(context: Context, operatorId: Int): Intent =
            Intent(context, AutoPayActivity::class.java).putExtra(EXTRA_OPERATOR_ID, operatorId)
    }
}
