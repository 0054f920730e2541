/*
 * Shows the terms of service screen, configured by the intent extras that the companion's
 * createIntent overloads build. onCreate marks the terms as shown in AppState and sets the title
 * and intro texts. It may reveal an accept button, and it rewrites the links in the parking tariff
 * text as TariffLinkSpan objects. The terms and privacy intros open TermsOfServiceWebPageActivity.
 * Accepting either closes the screen at once or asks FormViewModel to record the acceptance, and
 * the result of that request goes to TermsAgreementObserver.
 */
package co.uk.zaltevel.android.termsOfService

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.Keep
import androidx.appcompat.widget.Toolbar
import co.uk.zaltevel.android.CountryConfig
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.base.BaseActivity
import co.uk.zaltevel.android.remoteConfig.RemoteConfig
import co.uk.zaltevel.android.state.AppState
import co.uk.zaltevel.android.utils.LoadingHelper
import co.uk.zaltevel.android.utils.analytics.EventTracker
import zaltevel.rest.api.models.data.UserProperties

class TermsOfServiceAgreementActivity : BaseActivity() {

    /**
     * The view model is scoped to this activity, so the acceptance request state survives
     * configuration changes.
     */
    private val viewModel by viewModels<FormViewModel>()

    private val loadingHelper = LoadingHelper()

    /**
     * Set in onCreate before any click listener exists, then passed on to the web page screens.
     */
    private lateinit var title: String
    private lateinit var eventTracker: EventTracker
    /**
     * Stays null unless the launching intent carried the user properties extra, and is passed on
     * unchanged to the web page screens.
     */
    private var userProperties: UserProperties? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_agreement)
        // Set as soon as the screen is created, before the user agrees to anything.
        AppState.get(this).termsShown.set(true)

        val displayHomeAsUpEnabled: Boolean
        // The up arrow is shown by default; only the four-argument createIntent sets this extra.
        if (intent.hasExtra(DISPLAY_HOME_AS_UP_ENABLED_KEY)) {
            displayHomeAsUpEnabled = intent.getBooleanExtra(DISPLAY_HOME_AS_UP_ENABLED_KEY, true)
        }
        else {
            displayHomeAsUpEnabled = true
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled)

        this.eventTracker = EventTracker.getInstance(this)
        this.eventTracker.logEvent("account_terms", null)

        if (intent.hasExtra(EXTRA_USER_PROPERTIES)) {
            userProperties = intent.getParcelableExtra<UserProperties>(EXTRA_USER_PROPERTIES)
        }

        // This one flag chooses between the updated and the standard wording for both the title
        // and the intro line below.
        val termsAreUpdated = intent.getBooleanExtra(EXTRA_TERMS_UPDATED, false)

        title = if (termsAreUpdated)
            getString(R.string.terms_of_service_updated)
        else
            getString(R.string.terms_of_service)

        setTitle(title)

        // The button gets a listener and is made visible only when agreement is required;
        // otherwise it keeps its layout visibility.
        if (intent.getBooleanExtra(EXTRA_AGREEMENT_REQUIRED, false)) {
            val btnAccept = findViewById<Button>(R.id.acceptButton)
            btnAccept.setOnClickListener { onAgreeClicked(it) }
            btnAccept.visibility = View.VISIBLE
        }

        findViewById<View>(R.id.termsIntro).setOnClickListener { v -> onTermsClicked(v) }
        findViewById<View>(R.id.privacyIntro).setOnClickListener { v -> onPrivacyClicked(v) }

        val txtTermsUpdated = findViewById<TextView>(R.id.termsUpdated)
        txtTermsUpdated.setText(
            if (termsAreUpdated)
                R.string.terms_updated_see_below
            else
                R.string.terms_see_below
        )

        // The remote config value takes precedence, and an empty or missing value falls back to
        // the country default.
        var parkingLocatorUrl = RemoteConfig.getInstance().getString("parking_locator_url")
        if (TextUtils.isEmpty(parkingLocatorUrl)) {
            parkingLocatorUrl = CountryConfig.parkingLocatorURL
        }

        val ratesIntro = findViewById<TextView>(R.id.ratesIntro)

        // The URL fills two placeholders in the string. The HTML is then parsed, so its links
        // become URLSpan objects.
        val parkingTariffMessage = getString(R.string.parking_tariff_message, parkingLocatorUrl, parkingLocatorUrl)
        val spannedString = Html.fromHtml(parkingTariffMessage)

        val builder = SpannableStringBuilder(spannedString)

        // Each URLSpan is replaced by a TariffLinkSpan with the same range and flags, so taps go
        // through that span. The array is fetched before the loop, so removing spans does not
        // change what is iterated.
        val urlSpans = builder.getSpans(0, spannedString.length, URLSpan::class.java)
        for (span in urlSpans) {
            val start = builder.getSpanStart(span)
            val end = builder.getSpanEnd(span)
            val flags = builder.getSpanFlags(span)
            val clickableSpan = TariffLinkSpan(this, span, this.applicationContext)

            builder.setSpan(clickableSpan, start, end, flags)
            builder.removeSpan(span)
        }
        ratesIntro.text = builder
        // Without LinkMovementMethod, the TextView would not pass taps on to the spans.
        ratesIntro.movementMethod = LinkMovementMethod.getInstance()

        val txtTermsIntroTitle = findViewById<TextView>(R.id.termsIntroTitle)
        txtTermsIntroTitle.text = this.getString(R.string.terms_intro_title, this.getString(R.string.app_name))

        val txtTermsIntroMesssage = findViewById<TextView>(R.id.termsIntroMessage)
        txtTermsIntroMesssage.text = this.getString(R.string.terms_intro_message, this.getString(R.string.app_name))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow just closes the screen.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onTermsClicked(view: View) {
        eventTracker.logEvent("registration_registerToS_termsOfService_select", null)
        // The terms intro passes 0 as the third argument and the privacy intro passes 1; both turn
        // off the transition animation.
        val termsIntent = TermsOfServiceWebPageActivity.createIntent(this, title, 0, userProperties)
        startActivity(termsIntent)
        overridePendingTransition(0, 0)
    }

    private fun onPrivacyClicked(view: View) {
        eventTracker.logEvent("registration_registerToS_privacyPolicy_select", null)
        val termsIntent = TermsOfServiceWebPageActivity.createIntent(this, title, 1, userProperties)
        startActivity(termsIntent)
        overridePendingTransition(0, 0)
    }

    private fun onAgreeClicked(view: View) {
        eventTracker.logEvent("registration_registerToS_agree_select", null)
        // The result is set before branching, so the caller receives RESULT_FIRST_USER however the
        // screen closes later.
        setResult(RESULT_FIRST_USER)
        // A stored "Phone" preference decides whether the acceptance is recorded through the view
        // model or the screen simply closes.
        if (getUserPreferences().sharedPreferences.getString("Phone", null) != null) {
            viewModel.acceptTerms()
            showLoading(true)
            // The observer is bound to this activity's lifecycle and is registered after the
            // first request starts; a second tap after an error reuses it.
            if (!viewModel.acceptTermsResult.hasObservers()) viewModel.acceptTermsResult.observe(this, TermsAgreementObserver(this))
        }
        else {
            finish()
        }
    }

    @Keep
    companion object {
        // Input values
        private val EXTRA_AGREEMENT_REQUIRED = "AgreementRequired"
        private val EXTRA_TERMS_UPDATED = "TermsUpdated"
        private val EXTRA_USER_PROPERTIES = "UserProperties"
        private val DISPLAY_HOME_AS_UP_ENABLED_KEY = "DisplayHomeAsUpEnabled"

        fun createIntent(context: Context, termsHaveUpdatedSinceLastAgreed: Boolean, agreementRequired: Boolean): Intent {
            val intent = Intent(context, TermsOfServiceAgreementActivity::class.java)
            // CLEAR_TOP removes any activities above an existing instance of this screen in the
            // task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

            intent.putExtra(EXTRA_TERMS_UPDATED, termsHaveUpdatedSinceLastAgreed)
            intent.putExtra(EXTRA_AGREEMENT_REQUIRED, agreementRequired)
            return intent
        }

        /**
         * Adds the up-arrow extra to the basic intent. The three-argument form leaves this extra
         * out, and onCreate treats its absence as true.
         */
        fun createIntent(
            context: Context,
            termsHaveUpdatedSinceLastAgreed: Boolean,
            agreementRequired: Boolean,
            isDisplayHomeAsUpEnabled: Boolean
        ): Intent {
            val intent = createIntent(context, termsHaveUpdatedSinceLastAgreed, agreementRequired)
            intent.putExtra(DISPLAY_HOME_AS_UP_ENABLED_KEY, isDisplayHomeAsUpEnabled)
            return intent
        }
    }
}
