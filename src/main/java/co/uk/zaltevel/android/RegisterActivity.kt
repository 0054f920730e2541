/*
 * Registration screen that checks the email, mobile number, password and terms checkbox on submit,
 * then puts a UserBody into RegisterViewModel.registration and calls submit(). Results come back
 * through three LiveData observed in onCreate: a good phoneCheck leads to checkEmail(), and a good
 * emailCheck opens VerifyMobileActivity for result. A failed check shows an account-exists dialog,
 * and an error shows a generic error; both log an analytics event. setLoading(true) is called only
 * in submitForm, and each result handler turns loading off again. onActivityResult handles the
 * verification screen's rejection code by putting an error on the mobile field.
 */
package co.uk.zaltevel.android

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.Keep
import co.uk.zaltevel.android.base.BaseActivity
import co.uk.zaltevel.android.databinding.ActivityRegisterBinding
import co.uk.zaltevel.android.dialogs.alert.AlertDialogBuilder
import co.uk.zaltevel.android.parcels.RegistrationDetails
import co.uk.zaltevel.android.settings.AppSettings
import co.uk.zaltevel.android.utils.SpanHelper
import co.uk.zaltevel.android.utils.TextInputLayoutValidationUtils
import co.uk.zaltevel.android.utils.UriToIntentMapper
import co.uk.zaltevel.android.utils.analytics.EventPropertiesBuilder
import co.uk.zaltevel.android.utils.analytics.EventTracker
import co.uk.zaltevel.android.utils.CardImageHelper
import co.uk.zaltevel.android.viewModels.RegisterViewModel
import co.uk.zaltevel.android.watchers.ErrorClearingWatcher
import com.google.android.material.snackbar.Snackbar
import zaltevel.rest.api.models.data.UserConsent
import zaltevel.rest.api.models.request.UserBody
import zaltevel.rest.api.models.response.IdentifierAvailabilityResponse
import helpers.util.CommonUtils

class RegisterActivity : BaseActivity() {

    private val viewModel: RegisterViewModel by viewModels()

    private lateinit var binding: ActivityRegisterBinding

    private val spanHelper: SpanHelper = SpanHelper()
    private lateinit var eventTracker: EventTracker
    private val uriMapper = UriToIntentMapper()

    /**
     * Every validator runs before focus is chosen, so each bad field shows its own error at once.
     * Focus then goes to the first failure in the order email, phone, password, terms. For
     * example, with a good email, a bad phone and the terms unticked, the phone field gets focus,
     * the terms error shows and the fail event is logged.
     */
    private fun submitForm() {
        var valid = false
        // The terms error is set from the checkbox state on every submit, so it is shown even when
        // the other fields fail first.
        binding.tosPrivacyCheckboxError.visibility =
            when (binding.tosCheckbox.isChecked) {
                true -> View.GONE
                else -> View.VISIBLE
            }
        // validate puts errorMissing or errorInvalid on the layout, as its two message arguments
        // suggest, and returns whether the text passed.
        val isPhoneValid = TextInputLayoutValidationUtils.validate(
            inputLayout = binding.registerMobileNumberLayout,
            errorInvalid = getString(R.string.invalid_phone),
            errorMissing = getString(R.string.error_field_required),
            validator = { TextInputLayoutValidationUtils.validateMobile(it) }
        )
        val isEmailValid = TextInputLayoutValidationUtils.validate(
            inputLayout = binding.registerEmailLayout,
            errorInvalid = getString(R.string.invalid_email),
            errorMissing = getString(R.string.error_field_required),
            validator = { TextInputLayoutValidationUtils.validateEmailField(it) }
        )
        val isPasswordValid = binding.passwordInput.isValid()
        val isTosValid = binding.tosCheckbox.isChecked

        when {
            !isEmailValid -> binding.registerEmailLayout.requestFocus()
            !isPhoneValid -> binding.registerMobileNumberLayout.requestFocus()
            !isPasswordValid -> binding.passwordInput.requestFocus()
            !isTosValid -> binding.tosCheckbox.requestFocus()
            else -> valid = true
        }
        // Only a fully valid form reaches the network path; loading is switched on before the
        // request so the submit button can't be pressed twice.
        when (valid) {
            false -> eventTracker.logEvent("registration_register_completeRegistration_fail", null)
            else -> {
                setLoading(true)
                CardImageHelper.hideKeyboard(this)
                val password = binding.passwordInput.getText()
                val userBody = UserBody().apply {
                    phoneNumber = binding.registerMobileNumberInput.text.toString()
                    email = binding.registerEmailInput.text.toString()
                    this.password = password
                    country = CountryConfig.countryCode
                    consents = UserConsent().apply {
                        marketing = binding.marketingCheckbox.isChecked
                        terms = binding.tosCheckbox.isChecked
                    }
                }
                // registration must hold the body before submit(), because the result handlers
                // read its phoneNumber and email for the dialog and for the parcel sent to
                // verification.
                viewModel.registration.value = userBody
                viewModel.submit()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Marks in AppSettings that registration has been reached; this is set on every create,
        // including after a configuration change.
        AppSettings.get(this).registrationFlag().set(true)

        binding.submitButton.setOnClickListener { onSubmitClicked(it) }
        binding.productUpdatesText.text =
            getString(
                R.string.prompt_register_product_updates,
                getString(R.string.app_name)
            )
        eventTracker = EventTracker.getInstance(this)

        val tosAndPrivacy = getString(R.string.registration_complete_tandc)

        val tosSpannable = spanHelper.createSpannable(
            text = tosAndPrivacy,
            spanText = getString(R.string.registration_complete_tandc_link_text),
            TermsSpan(this)
        )

        // Adds the privacy link to the same spannable
        spanHelper.applySpans(
            tosSpannable,
            spanText = getString(R.string.registration_complete_privacy_link_text),
            PrivacySpan(this)
        )
        binding.privacyText.apply {
            movementMethod = LinkMovementMethod.getInstance()
            text = tosSpannable
            // Tapping the text outside a link toggles the checkbox through performClick, so the
            // checked-change listener runs as if the box itself were tapped. The links are handled
            // by LinkMovementMethod.
            setOnClickListener { onTosTextClicked(it) }
        }

        binding.tosCheckbox.setOnCheckedChangeListener { _, isChecked ->
            onTosCheckedChanged(isChecked)
        }
        binding.registerMobileNumberInput.addTextChangedListener(
            ErrorClearingWatcher(
                binding.registerMobileNumberLayout
            )
        )
        binding.registerEmailInput.addTextChangedListener(
            ErrorClearingWatcher(
                binding.registerEmailLayout
            )
        )
        // With this listener, ticking the box hides the terms error, and unticking it shows the
        // error and moves focus back to the box.
        binding.tosCheckbox.setOnCheckedChangeListener { _, isChecked ->
            onTosCheckedChangedValidate(isChecked)
        }

        // The phone check and the email check report through separate LiveData; errors from either
        // step go through onRegistrationError.
        viewModel.phoneCheck.observe(this) { onPhoneCheckResult(it) }
        viewModel.emailCheck.observe(this) { onRegistrationResult(it) }
        viewModel.error.observe(this) { onRegistrationError(it) }
    }

    private fun onSubmitClicked(view: View) {
        submitForm()
    }

    private fun onTosTextClicked(view: View) {
        binding.tosCheckbox.performClick()
    }

    private fun onTosCheckedChanged(checked: Boolean) {
        binding.tosPrivacyCheckboxError.visibility =
            when (checked) {
                true -> View.VISIBLE
                else -> View.GONE
            }
    }

    private fun onTosCheckedChangedValidate(isChecked: Boolean) {
        binding.tosPrivacyCheckboxError.visibility =
            when (isChecked) {
                true -> View.GONE
                else -> View.VISIBLE
            }
        if (!isChecked) binding.tosCheckbox.requestFocus()
    }

    private fun onPhoneCheckResult(response: IdentifierAvailabilityResponse) {
        // On success, loading stays on and the flow goes on to checkEmail(). Only the failure path
        // turns the spinner off here.
        if (response.isSuccess && response.isAvailable) {
            viewModel.checkEmail()
        } else {
            setLoading(false)
            showAccountExistsDialog(viewModel.registration.value?.phoneNumber)
            eventTracker.logEvent(
                "submit_user_details_failure",
                EventPropertiesBuilder().apply {
                    put("Failure reason", getString(R.string.dialog_cli_in_use_msg))
                }.build()
            )
        }
    }

    /**
     * Handles the email availability result, which is the last check before verification. On
     * success it forwards the registration and any URI mapping from the intent that opened this
     * screen, then starts VerifyMobileActivity with request code 142, which onActivityResult
     * matches.
     */
    private fun onRegistrationResult(response: IdentifierAvailabilityResponse) {
        if (response.isSuccess && response.isAvailable) {
            val parcel = RegistrationDetails(viewModel.registration.value)
            val intent = Intent(this, VerifyMobileActivity::class.java).apply {
                putExtra("RegistrationDetails", parcel)
                uriMapper.applyTo(this@RegisterActivity.intent, this)
            }
            startActivityForResult(intent, 142)
            setLoading(false)
        } else {
            setLoading(false)
            // On an email clash the dialog is given the email, so the login and reset-password
            // actions start from that identifier.
            showAccountExistsDialog(viewModel.registration.value?.email)
            eventTracker.logEvent(
                "submit_user_details_failure",
                EventPropertiesBuilder().apply {
                    put("Failure reason", getString(R.string.dialog_email_in_use_msg))
                }.build()
            )
        }
    }

    /**
     * Shows a generic error and logs the throwable's message as the failure reason; that message
     * may be null.
     */
    private fun onRegistrationError(e: Throwable) {
        setLoading(false)
        CardImageHelper.showError(this, e, false)
        eventTracker.logEvent(
            "submit_user_details_failure",
            EventPropertiesBuilder().apply {
                put("Failure reason", e.message)
            }.build()
        )
    }

    /**
     * The connectivity check runs each time the screen becomes visible, not only on first create.
     */
    override fun onStart() {
        super.onStart()
        if (!CommonUtils.hasInternet(this)) {
            showErrorMessage(getString(R.string.internet_unavailable_error), true)
        }
    }

    /**
     * The dialog is skipped once the activity is finishing, because it would have no live window.
     * The parameter can hold either a phone number or an email, depending on which check failed.
     */
    private fun showAccountExistsDialog(msisdn: String?) {
        if (!isFinishing) {
            AlertDialogBuilder(this).apply {
                // The title takes a fixed name as its format argument rather than the app_name
                // string used for the product-updates text.
                title = getString(R.string.you_already_have_an_account_title, "Streetwise Demo")
                message = getString(R.string.you_already_have_an_account_info)
                isCancelable = true
                setPositiveButton(
                    R.string.dialog_cli_in_use_btn_login, LoginClickListener(this@RegisterActivity, msisdn)
                )
                setNegativeButton(
                    R.string.pr_reset_password_title,
                    ResetPasswordClickListener(this@RegisterActivity, msisdn)
                )
                setNeutralButton(R.string.dialog_cli_in_use_btn_dismiss, null)
            }.show()
        }
    }

    /**
     * Shows or hides the progress view with an alpha fade and enables the submit button only while
     * idle.
     */
    private fun setLoading(loading: Boolean) {
        binding.submitButton.isEnabled = !loading
        binding.progressStatus.apply {
            // The view is made visible before the fade, so a fade-in from GONE can be seen.
            // Visibility is settled only when the animation ends, so a fade-out keeps its space
            // until it finishes.
            visibility = View.VISIBLE
            animate()
                .alpha((if (loading) 1.0f else 0.0f))
                .setListener(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            binding.progressStatus.visibility = if (loading) View.VISIBLE else View.GONE
                        }
                    }
                )
        }
    }

    /**
     * Only request code 142, the VerifyMobileActivity launch, with result 1035 is handled here;
     * other results just reach the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1035: the verification screen rejected the number
        if (requestCode == 142 &&
            resultCode == 1035
        ) {
            val errorMessage: String? =
                if (data != null && data.extras?.containsKey("tag_rtn_error_message") == true) {
                    data.getStringExtra("tag_rtn_error_message")
                } else {
                    getString(R.string.landline_not_allowed)
                }
            binding.registerMobileNumberLayout.error = errorMessage
            // The same message is shown on the mobile field and in a long snackbar anchored to the
            // submit button.
            CardImageHelper.showSnackbar(binding.root, errorMessage!!, Snackbar.LENGTH_LONG, binding.submitButton)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.account_registration, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The menu's next action runs the same validation and submit as the button, and the item
        // is still passed to the base class.
        if (item.itemId == R.id.action_next) submitForm()

        return super.onOptionsItemSelected(item)
    }

    @Keep
    companion object {
        const val DEFAULT_INT = 0
    }
}
