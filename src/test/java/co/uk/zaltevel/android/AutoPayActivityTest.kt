/*
 * Tests the autopay screen against the parking stub, with the seed user signed in before each
 * test. Vehicles and cards are ticked by their shown texts before activating. The tests then read
 * the registration the stub stored for the operator: without a challenge, after a passed
 * challenge, and after a cancelled or failed one. Further tests cover adding vehicles and the
 * operator's info screen with its zones and FAQs.
 */
package co.uk.zaltevel.android

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import co.uk.zaltevel.android.autopay.AutoPayActivity
import co.uk.zaltevel.android.autopay.AutopayInfoActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AutoPayActivityTest : ParkingStubSupport() {

    /**
     * Runs before each test, so every screen opens signed in as the stub's first user.
     */
    @Before
    fun signInSeedUser() = signIn()

    /**
     * Builds the screen from createIntent with the operator id and drives it through setup.
     */
    private fun open(operatorId: Int): AppCompatActivity =
        Robolectric.buildActivity(AutoPayActivity::class.java, AutoPayActivity.createIntent(RuntimeEnvironment.getApplication(), operatorId))
            .setup().get()

    /**
     * Null while the stub holds no registration for that operator.
     */
    private fun registration(operatorId: Int) = stub.users[0].registrations.firstOrNull { it["operatorId"].asInt == operatorId }

    /**
     * Ticks the vehicle first and then the card, then presses activate.
     */
    private fun activate(activity: Activity, vrm: String, card: String) {
        tap(activity, vrm)
        tap(activity, card)
        activity.findViewById<View>(R.id.activate_button).performClick()
    }

    /** Answers the challenge page; an earlier test's screen may still show its own dialog. */
    private fun answerChallenge(button: Int) {
        waitUntil { latestDialog()?.isShowing == true && latestDialog()!!.message().startsWith("Confirm that it's you") }
        (latestDialog() as androidx.appcompat.app.AlertDialog).getButton(button).performClick()
    }

    @Test
    fun anExpiredCardIsRefusedAndActivationWithoutAChallengeRegistersTheTickedVehicle() {
        val activity = open(2)
        tap(activity, "MASTERCARD ending 5100")
        // Tapping the expired card shows its warning, and the test then activates with another
        // card.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.autopay_card_expired).visibility)

        activate(activity, "XY34 ZZZ", "AMEX ending 0005")
        // The screen finishes with RESULT_OK. The stub then holds only the ticked vehicle and
        // pm-4, the payment method of the AMEX card.
        waitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf("XY34 ZZZ"), registration(2)!!.getAsJsonArray("vrms").map { it.asString })
        assertEquals("pm-4", registration(2)!!["paymentMethodId"].asString)
    }

    @Test
    fun activationWithAChallengeRunsItThenRegisters() {
        val activity = open(2)
        activate(activity, "AB12 CDE", "VISA ending 1091")
        // The positive button passes the challenge, after which the registration is stored with
        // pm-3.
        answerChallenge(DialogInterface.BUTTON_POSITIVE)
        waitUntil { activity.isFinishing }
        assertEquals("pm-3", registration(2)!!["paymentMethodId"].asString)
    }

    @Test
    fun aCancelledOrFailedChallengeLeavesAutopayOffAndSaysWhy() {
        val activity = open(2)
        activate(activity, "AB12 CDE", "VISA ending 1091")
        // The negative button cancels the challenge, and the screen then explains that the user
        // cancelled.
        answerChallenge(DialogInterface.BUTTON_NEGATIVE)
        waitUntil { latestDialog()?.isShowing == true && findText(latestDialog()!!.window!!.decorView, "You cancelled") != null }

        // Makes the stub fail card-3's next challenge, so the retry ends with the failure message.
        // Neither attempt leaves a registration for operator 2.
        stub.users[0].cards.first { it["cardId"].asString == "card-3" }.addProperty("threeDs", "fail")
        // Closes the cancel message before activate is pressed again.
        latestDialog()!!.dismiss()
        activity.findViewById<View>(R.id.activate_button).performClick()
        answerChallenge(DialogInterface.BUTTON_POSITIVE)
        waitUntil { latestDialog()?.isShowing == true && latestDialog()!!.message() == activity.getString(R.string.autopay_challenge_failed) }
        assertEquals(null, registration(2))
    }

    @Test
    fun anAddedVehicleIsRefusedIfTheUserHasItOrItIsBlankAndANewOneComesBackTicked() {
        val activity = open(1)
        val layout = activity.findViewById<TextInputLayout>(R.id.add_vehicle_layout)
        fun add(vrm: String) {
            layout.editText!!.setText(vrm)
            activity.findViewById<View>(R.id.add_vehicle_button).performClick()
        }
        waitUntil { findText(activity.window.decorView, "XY34 ZZZ") != null }
        // A lowercase registration is still refused, and the error names it in upper case.
        add("xy34 zzz")
        waitUntil { layout.error != null }
        assertEquals("You already have a vehicle with the registration XY34 ZZZ.", layout.error.toString())

        add("")
        waitUntil { latestDialog()?.isShowing == true && latestDialog()!!.message() == "Enter a registration number." }
        // Neither refused add reached the stub, so the user still has 2 vehicles.
        assertEquals(2, stub.users[0].vehicles.size)

        latestDialog()!!.dismiss()
        add("GH78 JKL")
        // Waits until the checkbox in the new vehicle's row is ticked; the row is the text's
        // grandparent. The registration for operator 1 then lists the new vehicle after the
        // existing one.
        waitUntil { (findText(activity.window.decorView, "GH78 JKL")?.parent?.parent as? View)?.findViewById<CheckBox>(R.id.vehicleSelected)?.isChecked == true }
        assertEquals(listOf("AB12 CDE", "GH78 JKL"), registration(1)!!.getAsJsonArray("vrms").map { it.asString })
    }

    @Test
    fun theInfoScreenShowsTheOperatorItsZonesAndFaqsThatOpenAndClose() {
        val autopay = open(1)
        // The operator's name in the title shows its details have loaded.
        waitUntil { autopay.supportActionBar!!.title.toString().contains("Riverside") }
        autopay.findViewById<View>(R.id.autopay_info_button).performClick()
        // Builds the info screen from the intent the autopay screen started.
        val info = Robolectric.buildActivity(AutopayInfoActivity::class.java, shadowOf(autopay).nextStartedActivity).setup().get()

        assertEquals("Riverside Car Parks", info.supportActionBar!!.title)
        assertTrue(info.findViewById<View>(R.id.activity_autopay_info).contentDescription.startsWith("Riverside's car parks"))
        assertTrue(findText(info.window.decorView, "Zone 4102: Riverside Quay") != null)
        val answer = info.getString(R.string.autopay_info_faq_content_three)
        tap(info, info.getString(R.string.autopay_info_faq_title_three))
        waitUntil { findText(info.window.decorView, answer)?.isShown == true }
        tap(info, info.getString(R.string.autopay_info_faq_title_three))
        waitUntil { findText(info.window.decorView, answer)?.isShown == false }
    }
}
