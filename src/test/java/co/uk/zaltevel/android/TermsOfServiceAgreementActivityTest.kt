/*
 * Opens the terms agreement screen in its updated-terms form. The privacy text opens a web page
 * loading the stub's privacy URL, and the rates link passes the parking locator URL as an extra.
 * Accepting finishes the screen, and the stub stores the accepted terms version.
 */
package co.uk.zaltevel.android

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import co.uk.zaltevel.android.termsOfService.TermsOfServiceAgreementActivity
import co.uk.zaltevel.android.termsOfService.TermsOfServiceWebPageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TermsOfServiceAgreementActivityTest : ParkingStubSupport() {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun updatedTermsLinkToTheirPagesAndAcceptingSendsTheAcceptance() {
        signIn()
        // The two true flags give the updated-terms title and notice asserted next.
        val intent = TermsOfServiceAgreementActivity.createIntent(context, true, true)
        val activity = Robolectric.buildActivity(TermsOfServiceAgreementActivity::class.java, intent).setup().get()
        assertEquals("Updated terms of service", activity.title)
        assertEquals(activity.getString(R.string.terms_updated_see_below), activity.findViewById<TextView>(R.id.termsUpdated).text)

        activity.findViewById<TextView>(R.id.privacyIntro).performClick()
        val pageIntent = shadowOf(activity).nextStartedActivity
        // The started intent is built into the web page activity so the URL it loads can be read.
        val page = Robolectric.buildActivity(TermsOfServiceWebPageActivity::class.java, pageIntent).setup().get()
        val webView = shadowOf(page.findViewById<WebView>(R.id.webView1))
        // The page loads its URL after setup, so wait until one is recorded.
        waitUntil { webView.lastLoadedUrl != null }
        assertEquals(stub.url + "privacy", webView.lastLoadedUrl)

        // The rates link is a clickable span inside the text, not a click on the view, so its only
        // span is invoked directly.
        val rates = activity.findViewById<TextView>(R.id.ratesIntro)
        (rates.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(rates) }
        // This link passes its URL as a URL extra instead of loading it.
        assertEquals(stub.url + "parkinglocator", shadowOf(activity).nextStartedActivity.getStringExtra("URL"))

        activity.findViewById<TextView>(R.id.acceptButton).performClick()
        waitUntil { activity.isFinishing }
        // Accepting ends with RESULT_FIRST_USER as the result code.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).resultCode)
        // The stub keeps the accepted version 2 as a string detail on its only user.
        assertEquals("2", stub.users.single().details["acceptedTermsVersion"].asString)
    }
}
