/*
 * Tests the mobile verification step of registration. launch() builds the activity with a
 * RegistrationDetails extra, and for a number the stub can text, a six-digit code lands in
 * stub.inbox. Tests either type that code or deliver it through an SMS retriever broadcast, then
 * check the stub's users, the session token, the stored phone and the next started activity. Other
 * tests cover wrong-code limits, resend throttling, a number that is registered without a code,
 * and the help dialog.
 */
package co.uk.zaltevel.android

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import co.uk.zaltevel.android.managers.UserPreferences
import co.uk.zaltevel.android.parcels.RegistrationDetails
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zaltevel.rest.api.core.manager.SessionManager

@RunWith(RobolectricTestRunner::class)
class VerifyMobileActivityTest : ParkingStubSupport() {
    private val number = "07700900555"

    private fun launch(phoneNumber: String): VerifyMobileActivity {
        val details = RegistrationDetails(phoneNumber, "driver@example.com", "parking42", null, null)
        val intent = Intent(RuntimeEnvironment.getApplication(), VerifyMobileActivity::class.java)
            .putExtra("RegistrationDetails", details)
        return Robolectric.buildActivity(VerifyMobileActivity::class.java, intent).setup().get()
    }

    /**
     * Waits until the code field is enabled before the test reads the inbox or types a code.
     */
    private fun start(): VerifyMobileActivity = launch(number).also { activity ->
        waitUntil { activity.findViewById<EditText>(R.id.verifyMobileCodeText).isEnabled }
    }

    /**
     * Takes the first run of six digits in the newest SMS sent to number; the !! fails the test if
     * there is none.
     */
    private fun code() = Regex("[0-9]{6}").find(stub.inbox.last { it.to == number }.text)!!.value

    private fun enter(activity: VerifyMobileActivity, code: String) {
        activity.findViewById<EditText>(R.id.verifyMobileCodeText).setText(code)
        activity.findViewById<Button>(R.id.registerButton).performClick()
    }

    @Test
    fun theCodeFromTheSmsCreatesTheAccountAndGetStartedOpensTheMainScreen() {
        val activity = start()
        enter(activity, code())
        // The get started button appearing marks that the account has been created.
        waitUntil { activity.findViewById<View>(R.id.get_started_button) != null }

        assertEquals(number, stub.users.last().phoneNumber)
        assertEquals(stub.users.last().token, SessionManager.getInstance(activity).token)
        assertEquals(number, UserPreferences(activity).getPhone())
        activity.findViewById<Button>(R.id.get_started_button).performClick()
        // The device offers fingerprint login; the user declines it.
        val offer = latestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.fingerprint_offer_message), offer.message())
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // peek leaves the intent queued, so the following nextStartedActivity still finds it.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aNumberCodesCannotReachIsRegisteredWithoutACode() {
        // With this number, registration finishes without any code: the stub stores it without the
        // plus and sends no SMS.
        val activity = launch("+441632960555")
        waitUntil { activity.findViewById<View>(R.id.get_started_button) != null }
        assertEquals("441632960555", stub.users.last().phoneNumber)
        assertEquals(0, stub.inbox.size)
    }

    @Test
    fun theSmsRetrieverBroadcastFillsInAndSubmitsTheCode() {
        val activity = start()
        // Sent as the SMS retriever sends it: by a holder of its permission.
        shadowOf(activity.application).grantPermissions(SmsRetriever.SEND_PERMISSION)
        // Carries the full SMS text, from which the activity must extract the code and submit it
        // without any typing.
        activity.application.sendBroadcast(
            Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, stub.inbox.last().text)
        )
        waitUntil { activity.findViewById<View>(R.id.get_started_button) != null }
        assertEquals(number, stub.users.last().phoneNumber)
    }

    @Test
    fun aWrongCodeShowsTheServersErrorAndTooManyDisableTheInput() {
        val activity = start()
        // Picks a code certain to differ from the real one.
        val wrong = if (code() == "000000") "111111" else "000000"
        val error = activity.findViewById<TextView>(R.id.errorMessage)
        enter(activity, wrong)
        waitUntil { error.visibility == View.VISIBLE }
        assertEquals("The code is not correct.", error.text.toString())
        // Still only the pre-existing user, so no account was made.
        assertEquals(1, stub.users.size)

        // Two more wrong codes, three in all. Waiting for the register button to be enabled again
        // makes each submission finish before the next one starts.
        repeat(2) { enter(activity, wrong); waitUntil { activity.findViewById<Button>(R.id.registerButton).isEnabled } }
        waitUntil { !activity.findViewById<EditText>(R.id.verifyMobileCodeText).isEnabled }
        assertEquals("Too many incorrect codes. Ask for a new code.", error.text.toString())
    }

    @Test
    fun resendingTooSoonOrTooOftenIsRefusedWithTheServersMessage() {
        val activity = start()
        // An immediate resend is refused under the stub's 30-second rule.
        activity.findViewById<TextView>(R.id.resendCodeLink).performClick()
        waitUntil { latestDialog()?.isShowing == true }
        assertEquals("A code was sent to this number less than 30 seconds ago.", latestDialog()!!.message())
        latestDialog()!!.dismiss()

        // With the wait removed, the next two resends succeed. The one after that hits the limit,
        // and its message comes from app resources. The inbox then holds the first code plus the
        // two resent ones.
        stub.codeResendSeconds = 0
        repeat(2) {
            activity.findViewById<TextView>(R.id.resendCodeLink).performClick()
            waitUntil { latestDialog()?.isShowing == true }
            latestDialog()!!.dismiss()
        }
        activity.findViewById<TextView>(R.id.resendCodeLink).performClick()
        waitUntil { latestDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.registration_sms_limit_reached_message), latestDialog()!!.message())
        assertEquals(3, stub.inbox.size)
    }

    @Test
    fun theHelpLinkOffersToCallUs() {
        val activity = start()
        activity.findViewById<TextView>(R.id.helpLink).performClick()
        val dialog = latestDialog() as AlertDialog
        // The dialog text is formatted with the support number. Its positive button starts
        // ACTION_DIAL, and the activity stays open.
        assertEquals(activity.getString(R.string.dialog_problems_registering_message, "0000 111 222"), dialog.message())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)
        assertFalse(activity.isFinishing)
    }
}
