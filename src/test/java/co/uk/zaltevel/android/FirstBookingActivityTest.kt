/*
 * Walks the first booking screen, whose combined next button scrolls to the first incomplete
 * section and only navigates on once every section is done. With the seed user's data from the
 * stub, the SMS settings come before the card choice. The nav host stays on the payment load
 * destination until a card is picked, and then moves to check. A server that cannot be reached
 * shows the generic error and closes the screen.
 */
package co.uk.zaltevel.android

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.NavHostFragment
import co.uk.zaltevel.android.firstBooking.FirstBookingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zaltevel.rest.api.ZalteVelApiClient

@RunWith(RobolectricTestRunner::class)
class FirstBookingActivityTest : ParkingStubSupport() {

    @Test
    fun nextScrollsToTheIncompleteSectionSmsFirstThenGoesToTheCheckPage() {
        signIn()
        val activity = Robolectric.buildActivity(FirstBookingActivity::class.java).setup().get()
        fun <T : View> view(id: Int): T = activity.findViewById(id)
        // Idling after each click applies the scroll or navigation it triggers before anything is
        // asserted.
        fun click(id: Int) = view<View>(id).performClick().also { shadowOf(Looper.getMainLooper()).idle() }
        waitUntil { view<View>(R.id.main_content).isShown }
        val scroll = view<NestedScrollView>(R.id.root_layout)
        // A section's expected scroll is its top, capped at content height minus viewport height.
        // For example, with 2000 of content in an 800 viewport, a section at 1500 gives 1200.
        fun top(section: Int) = minOf(view<View>(section).top, scroll.getChildAt(0).height - scroll.height)
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

        // The seed user has answered one SMS setting of three and chosen no card: SMS comes first.
        click(R.id.combinedNextButton)
        assertEquals(top(R.id.fragment_first_booking_payment_sms_options), scroll.scrollY)
        // Answering the two remaining SMS settings completes that section, so the next click moves
        // on to payment.
        click(R.id.sms_expiry_on)
        click(R.id.sms_stop_off)
        click(R.id.combinedNextButton)
        assertEquals(top(R.id.fragment_first_booking_payment_payment_options), scroll.scrollY)
        // An incomplete section keeps the navigation on the payment load destination.
        assertEquals(R.id.paymentload, host.navController.currentDestination!!.id)

        val card = view<RadioGroup>(R.id.payment_cards).getChildAt(0) as RadioButton
        // The card list comes from the card the stub holds for the seed user.
        assertEquals("VISA ending 4242", card.text)
        card.performClick()
        click(R.id.combinedNextButton)
        // With every section complete, next navigates instead of scrolling.
        assertEquals(R.id.check, host.navController.currentDestination!!.id)
    }

    @Test
    fun cardsThatFailToLoadShowTheErrorAndCloseTheScreen() {
        signIn()
        // Nothing listens on port 1 of the loopback address, so the card request fails.
        ZalteVelApiClient.baseUrl = "http://127.0.0.1:1/"
        val activity = Robolectric.buildActivity(FirstBookingActivity::class.java).setup().get()
        waitUntil { latestDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.generic_sorry_error), latestDialog()!!.message())
        latestDialog()!!.dismiss()
        waitUntil { activity.isFinishing }
    }
}
