/*
 * Shows one saved payment card and lets the user change its expiry date or delete it. onCreate
 * binds the views and registers an observer on viewModel.getCard(). It calls
 * viewModel.loadCard(intent) last, so the observer is already in place when the card arrives and
 * fills in the views. The update button checks the typed expiry and sends an
 * UpdatePaymentCardRequest over RxJava; the resulting Subscription is kept so onPause can cancel
 * it. Deleting goes through a confirmation dialog and the status LiveData from
 * viewModel.deleteCard, and cards linked to autopay get a different dialog. The caller learns the
 * outcome through setResult codes 1 and 2.
 */
package co.uk.zaltevel.android

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import co.uk.zaltevel.android.base.BaseActivity
import co.uk.zaltevel.android.dialogs.EditCardExpirySelectorBottomSheet
import co.uk.zaltevel.android.dialogs.alert.AlertDialogBuilder
import co.uk.zaltevel.android.status.FormViewModel
import co.uk.zaltevel.android.utils.CardExpiry
import co.uk.zaltevel.android.utils.CardImageHelper
import co.uk.zaltevel.android.viewModels.CardDetailsViewModel
import co.uk.zaltevel.android.widgets.InformationMessageView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import zaltevel.rest.api.models.request.PaymentCardBody
import zaltevel.rest.api.models.data.PaymentCard
import zaltevel.rest.api.models.data.enums.CardType
import zaltevel.rest.api.models.response.PaymentCardResponse
import zaltevel.rest.api.requests.account.payment.UpdatePaymentCardRequest
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Screen for a single card, launched with the intent that createIntent builds; the card is kept in
 * CardDetailsViewModel rather than in fields here.
 */
class CardDetailsActivity : BaseActivity() {

    private val viewModel: CardDetailsViewModel by viewModels()
    private lateinit var cardNumberTextView: TextView
    private lateinit var paymentSecureMessage: TextView
    private lateinit var cardExpiryLayout: TextInputLayout
    private lateinit var cardExpiryEditText: TextInputEditText
    private lateinit var updateButton: Button
    private lateinit var deleteCardButton: TextView
    /**
     * Held only so onPause can unsubscribe from a pending update request.
     */
    private var subscription: Subscription? = null
    private lateinit var progressStatusTextView: TextView
    private lateinit var progressBarView: View
    private lateinit var mainContentView: View
    private lateinit var scrollView: View
    private lateinit var cardExpiresSoonMessage: InformationMessageView
    private lateinit var cardExpiredMessage: InformationMessageView
    private lateinit var autopayLinkedMessage: TextView
    /**
     * Set by the card observer and used in the delete dialog title; it is null until the first
     * card is delivered.
     */
    private var maskedCardNumber: String? = null
    /**
     * Copied from each delivered card and passed to both the update request and deleteCard.
     */
    private var paymentCardId: String? = null
    /**
     * Replaced with a new bottom sheet on every showExpirySelector call.
     */
    private lateinit var cardExpirySelector: EditCardExpirySelectorBottomSheet
    private lateinit var errorTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_details)
        // FLAG_SECURE blocks screenshots and keeps the window content out of the recent-apps
        // preview, because the screen shows card data.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.prompt_account_card_details_edit)
        errorTextView = findViewById(R.id.errorMessage)
        cardNumberTextView = findViewById(R.id.cardNumber)
        cardExpiryLayout = findViewById(R.id.cardExpiryLayout)
        cardExpiryEditText = findViewById(R.id.cardExpiry)
        updateButton = findViewById(R.id.UpdateButton)
        deleteCardButton = findViewById(R.id.delete_card_button)
        progressStatusTextView = findViewById(R.id.progress_status_message)
        progressBarView = findViewById(R.id.progress_status)
        mainContentView = findViewById(R.id.main_content)
        scrollView = findViewById(R.id.scroll_view)
        cardExpiresSoonMessage = findViewById(R.id.card_expires_soon_message)
        cardExpiredMessage = findViewById(R.id.card_expired_message)
        autopayLinkedMessage = findViewById(R.id.autopay_linked_message)
        paymentSecureMessage = findViewById(R.id.payment_secure_message)
        val icon = ContextCompat.getDrawable(
            this,
            R.drawable.ic_padlock_solid
        )
        // The padlock sizes are given in dp and converted to pixels for this screen's density. For
        // example, at density 2.0 the 11x16 dp icon becomes 22x32 px.
        val metrics = resources.displayMetrics
        val padlockHeightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16F, metrics
        ).toInt()
        val padlockWidthPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            11F, metrics
        ).toInt()
        // setCompoundDrawables uses the drawable's bounds exactly as set, so without these bounds
        // the icon would not be drawn at the intended size.
        icon?.setBounds(0, 0, padlockWidthPx, padlockHeightPx)
        paymentSecureMessage.setCompoundDrawables(icon, null, null, null)
        // Runs on every card emission and rebuilds the card icon, the visibility of the autopay
        // note, the masked number and the expiry field from it.
        viewModel.getCard().observe(this) { cardDetails ->
            paymentCardId = cardDetails.cardId
            val registrations = cardDetails.autoPayRegistrations
            // A null or empty registration list hides the autopay note; any registration shows it
            // with a square 16 dp sparkle icon.
            if (registrations.isNullOrEmpty()) {
                autopayLinkedMessage.visibility = View.GONE
            } else {
                val autopayPadlockHeightPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16F, resources.displayMetrics
                ).toInt()
                val autopayLinkedIcon =
                    ContextCompat.getDrawable(this@CardDetailsActivity, R.drawable.ic_autopay_sparkle)
                autopayLinkedIcon?.setBounds(
                    0,
                    0,
                    autopayPadlockHeightPx,
                    autopayPadlockHeightPx
                )
                autopayLinkedMessage.setCompoundDrawablesRelative(
                    autopayLinkedIcon,
                    null,
                    null,
                    null
                )
                autopayLinkedMessage.visibility = View.VISIBLE
            }
            val cardType = CardType.getCardType(cardDetails.cardType)
            // Starts as the generic card image, and any type not listed in the when keeps that
            // default.
            @DrawableRes var cardResId = R.drawable.card_generic_small
            when (cardType) {
                CardType.VISA -> cardResId = R.drawable.card_visa
                CardType.MASTERCARD -> cardResId = R.drawable.card_mastercard
                CardType.MASTERCARD_1 -> cardResId = R.drawable.card_maestro
                CardType.DEBIT -> cardResId = R.drawable.card_electron
                CardType.AMEX -> cardResId = R.drawable.card_amex
                CardType.DIS_COVER -> cardResId = R.drawable.card_discover
                CardType.NCP -> cardResId =
                    R.drawable.card_ncp
                else -> {
                }
            }
            // Stores the chosen drawable id on the view itself, next to the icon drawn from it.
            cardNumberTextView.tag = cardResId
            cardNumberTextView.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this, cardResId),
                null,
                null,
                null
            )
            // NCP cards hide both the expiry field and the update button, so delete is the only
            // action left for them.
            val isNcpCard = cardType == CardType.NCP
            cardExpiryLayout.visibility = if (isNcpCard) View.GONE else View.VISIBLE
            updateButton.visibility = if (cardType != CardType.NCP) View.VISIBLE else View.GONE
            // If lastDigits is null, the card_end string is put into the mask format in its place.
            maskedCardNumber =
                getString(R.string.short_card_mask, cardDetails.lastDigits ?: getString(R.string.card_end))
            cardNumberTextView.text = maskedCardNumber
            val dateInput: String = cardDetails.expiryDate
            // The stored expiry uses a "MM-yyyy" form, such as "07-2026", which is shown as
            // "07/2026". A null parse result ends this observer call early, and a parse exception
            // falls to the catch below; either way the expired and expires-soon checks are
            // skipped.
            val inFormat = SimpleDateFormat("MM'-'yyyy", Locale.US)
            try {
                val input = inFormat.parse(dateInput) ?: return@observe
                val outFormat = SimpleDateFormat("MM/yyyy", Locale.US)
                val strDate = outFormat.format(input)
                // Turns off hint animation so setting the text from code does not animate the
                // floating label.
                cardExpiryLayout.isHintAnimationEnabled = false
                cardExpiryEditText.setText(strDate)
                // Set cursor at the right position
                cardExpiryEditText.setSelection(strDate.length)
                // CardExpiry reads the stored string with '-' as its separator, while the update
                // handler reads the displayed text with '/'.
                val expiryDate = CardExpiry(dateInput, '-')
                if (expiryDate.getErrorResId() == R.string.card_expiry_in_the_past) {
                    cardExpiredMessage.visibility = View.VISIBLE
                } else {
                    // Calendar.MONTH counts from zero, so 1 is added. For example, in July 2026 it
                    // gives 6 + 1 = 7, and a card expiring "07-2026" then shows the expires-soon
                    // message.
                    val monthOfYear = Calendar.getInstance()[Calendar.MONTH] + 1
                    val year = Calendar.getInstance()[Calendar.YEAR]
                    if (monthOfYear == expiryDate.getMonth() && year == expiryDate.getYear()) {
                        cardExpiresSoonMessage.visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                // Something wrong with the card expiry format
            }
        }
        // Validates the typed expiry and either finishes, sends an update, or shows an error,
        // depending on the input.
        updateButton.setOnClickListener {
            val cardExpiry =
                CardExpiry(cardExpiryEditText.text.toString().trim { it <= ' ' }, '/')
            val expiryMonth = cardExpiry.getMonth()
            val expiryYear = cardExpiry.getYear()
            var focusView: View? = null
            if (cardExpiry.hasError()) {
                cardExpiryLayout.isErrorEnabled = true
                // A single-space error puts the layout into its error state without text under the
                // field; the real message goes to errorTextView.
                cardExpiryLayout.error = " "
                focusView = cardExpiryEditText
                errorTextView.visibility = View.VISIBLE
                errorTextView.text = cardExpiry.getErrorMessage(this@CardDetailsActivity)
            }
            // focusView is non-null only when validation failed.
            if (focusView != null) {
                focusView.requestFocus()
                setResult(Activity.RESULT_CANCELED)
            } else {
                // Pads the month to two digits, so month 3 and year 2027 give "03-2027". That
                // matches the stored format, so an unchanged date finishes without a network call.
                val expiryDate = "${String.format(
                    "%02d",
                    expiryMonth
                )}-$expiryYear"
                val initCardExpiry =
                    viewModel.getCard().value?.expiryDate
                if (expiryDate == initCardExpiry) {
                    finish()
                } else {
                    progressStatusTextView.text = getString(R.string.progress_card_edit)
                    showProgress(true)
                    subscription = UpdatePaymentCardRequest(
                        applicationContext, paymentCardId!!,
                        PaymentCardBody().apply {
                            // decimalFormat pads the month the same way as %02d above.
                            setExpiry("${decimalFormat.format(expiryMonth)}-$expiryYear")
                        }
                    ).execute()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ postPaymentCardResponse: PaymentCardResponse ->
                            showProgress(false)
                            // When the call succeeds but paymentCard is null, nothing further
                            // happens: the progress view is hidden and the screen stays open.
                            if (postPaymentCardResponse.isSuccess) {
                                postPaymentCardResponse.paymentCard?.let { pc ->
                                    intent.putExtra("ChosenCard", pc)
                                    // Reuses this activity's own intent as the result data, with
                                    // the updated card under "ChosenCard" and result code 2.
                                    setResult(2, intent)
                                    this@CardDetailsActivity.finish()
                                }
                            } else {
                                // Only the first error's message is shown; a null or empty error
                                // list falls back to the generic error display.
                                if (postPaymentCardResponse.errors != null && postPaymentCardResponse.errors!!.size > 0) {
                                    showErrorMessage(postPaymentCardResponse.errors!![0].message, false)
                                } else {
                                    CardImageHelper.showError(this, null, true)
                                }
                            }
                        }) { error: Throwable ->
                            showProgress(false)
                            CardImageHelper.showError(this@CardDetailsActivity, error, true)
                        }
                }
            }
        }
        deleteCardButton.setOnClickListener {
            val cardDetails = viewModel.getCard().value
            if (cardDetails != null) {
                // The autopay dialog appears only when autopay is enabled and at least one
                // registration exists; otherwise the plain delete confirmation is shown.
                if (cardDetails.isAutoPayEnabled && cardDetails.autoPayRegistrations != null &&
                    cardDetails.autoPayRegistrations!!.isNotEmpty()
                ) {
                    // Cards linked to autopay can't be deleted before the autopay is changed
                    val builder = AlertDialogBuilder(this)
                    builder.title = getString(R.string.payment_card_delete_error_title)
                    builder.message = getString(R.string.payment_card_delete_error_message)
                    builder.setNegativeButton(R.string.cancel, null)
                    builder.positiveButtonText = getString(R.string.payment_card_delete_error_button)
                    // The positive button hands the full card details to
                    // ManageAutopayClickListener.
                    builder.positiveButtonListener = ManageAutopayClickListener(this, cardDetails)
                    builder.show()
                } else {
                    val builder = AlertDialogBuilder(this)
                    builder.title = getString(R.string.title_delete_card_x, maskedCardNumber)
                    builder.message = getString(R.string.action_delete_card_really)
                    builder.setNegativeButton(R.string.cancel, null)
                    builder.positiveButtonText = getString(R.string.delete)
                    // deleteCard is called only after the user confirms, and its LiveData reports
                    // LOADING, then SUCCESS or ERROR.
                    builder.positiveButtonListener = DialogInterface.OnClickListener { _, _ ->
                        viewModel.deleteCard(this, paymentCardId!!)
                            .observe(this) { status: FormViewModel ->
                                if (status == FormViewModel.LOADING) {
                                    progressStatusTextView.text = getString(R.string.progress_card_delete)
                                    showProgress(true)
                                } else {
                                    // Any status other than LOADING hides both the progress and
                                    // the content views before the outcome is handled.
                                    progressBarView.visibility = View.GONE
                                    scrollView.visibility = View.GONE
                                    if (status == FormViewModel.SUCCESS) {
                                        // Result code 1 tells the caller the card was deleted.
                                        setResult(1)
                                        finish()
                                    } else if (status == FormViewModel.ERROR) {
                                        CardImageHelper.showMessageDialog(
                                            this@CardDetailsActivity,
                                            getString(R.string.info),
                                            status.message() ?: getString(R.string.generic_sorry_error),
                                            true
                                        )
                                    }
                                }
                            }
                    }
                    builder.show()
                }
            }
        }
        // Tapping the expiry field opens the selector, which starts from the field's current text.
        cardExpiryEditText.setOnClickListener { showExpirySelector() }
        findViewById<View>(R.id.cardExpiry).setOnClickListener { showExpirySelector() }
        // Called after every observer and listener is set up, so the first card emission is
        // handled.
        viewModel.loadCard(intent)
    }

    /**
     * The toolbar home arrow closes the screen without setting a result of its own.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun showExpirySelector() {
        val expiryDate =
            cardExpiryEditText.text.toString().trim { it <= ' ' }
        // The callback writes the picked string into the field; it is validated only when update
        // is tapped.
        cardExpirySelector =
            EditCardExpirySelectorBottomSheet(
                expiryDate,
                applicationContext
            ) { expiryString: String ->
                cardExpiryEditText.setText(
                    expiryString
                )
            }
        // showNow commits the sheet synchronously, tagged with the sheet's class name.
        cardExpirySelector.showNow(supportFragmentManager, EditCardExpirySelectorBottomSheet::class.java.simpleName)
    }

    override fun onPause() {
        super.onPause()
        // Cancels a pending update so its callbacks no longer run against this screen after the
        // pause.
        subscription?.unsubscribe()
    }

    /**
     * Keeps the progress view and the scroll view mutually exclusive.
     */
    private fun showProgress(shouldShow: Boolean) {
        progressBarView.visibility = if (shouldShow) View.VISIBLE else View.GONE
        scrollView.visibility = if (shouldShow) View.GONE else View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with request code 3 is handled. It shows a snackbar and reloads payment
        // methods, with the progress view following the LOADING status and ERROR shown in a
        // dialog.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                3 -> {
                    val message = getString(R.string.autopay_updated_message)
                    CardImageHelper.showSnackbar(
                        mainContentView,
                        message,
                        Snackbar.LENGTH_SHORT,
                        mainContentView
                    )
                    viewModel.loadPaymentMethods()
                        .observe(this) { status: FormViewModel ->
                            showProgress(status == FormViewModel.LOADING)
                            if (status == FormViewModel.ERROR) {
                                CardImageHelper.showMessageDialog(
                                    this@CardDetailsActivity,
                                    getString(R.string.info),
                                    status.message() ?: getString(R.string.generic_sorry_error),
                                    true
                                )
                            }
                        }
                }
                else -> {}
            }
        }
    }

    @Keep
    companion object {
        /**
         * Puts the card under "key_card" in an intent aimed at this activity.
         */
        fun createIntent(context: Context, card: PaymentCard): Intent {
            val intent = Intent(context, CardDetailsActivity::class.java)
            intent.putExtra("key_card", card)
            return intent
        }
    }

    /**
     * Pads a month to two digits, so 3 becomes "03" and 12 stays "12". As a property initializer
     * it is set when the activity is constructed, before onCreate or any click can use it.
     */
    private val decimalFormat = DecimalFormat("00")
}
