/*
 * Tests the registration form. Valid details the stub does not hold go on to mobile verification,
 * carried in a parcel, while a mobile or email already in use shows the account-exists dialog.
 * Invalid fields are flagged without any request, and an unreachable server shows the offline
 * error. A landline refused during verification returns as a result code, and its message is set
 * on the mobile field. The stub starts with the seed user only, and the duplicate and no-request
 * checks depend on that.
 */
package co.uk.zaltevel.android

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import co.uk.zaltevel.android.parcels.RegistrationDetails
import co.uk.zaltevel.android.viewModels.RegisterViewModel
import co.uk.zaltevel.android.widgets.PasswordInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zaltevel.rest.api.ZalteVelApiClient

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest : ParkingStubSupport() {

    /**
     * Clicking the checkbox toggles it, so terms = true ticks it only if it starts unticked.
     */
    private fun fill(mobile: String, email: String, password: String = "parking42", terms: Boolean = true): Activity {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.register_mobile_number_input).setText(mobile)
        activity.findViewById<EditText>(R.id.register_email_input).setText(email)
        activity.findViewById<PasswordInput>(R.id.password_input).editText!!.setText(password)
        if (terms) activity.findViewById<CheckBox>(R.id.tos_checkbox).performClick()
        activity.findViewById<Button>(R.id.submit_button).performClick()
        return activity
    }

    /**
     * Returns the error text on the given TextInputLayout, or null when none is set.
     */
    private fun error(activity: Activity, id: Int) = activity.findViewById<TextInputLayout>(id).error?.toString()

    @Test
    fun freeMobileAndEmailGoOnToVerificationWithTheDetails() {
        val activity = fill("07700900123", "new@example.com")
        // The availability check reaches the stub asynchronously, so wait until the next screen is
        // started.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VerifyMobileActivity::class.java.name, started.component!!.className)
        // The details travel as a parcelable under the RegistrationDetails key.
        val details = started.getParcelableExtra<RegistrationDetails>("RegistrationDetails")!!
        assertEquals("07700900123", details.phoneNumber)
        assertEquals("new@example.com", details.email)
        assertEquals("parking42", details.password)
        // Terms accepted, product updates left unticked.
        assertTrue(ViewModelProvider(activity as RegisterActivity)[RegisterViewModel::class.java].registration.value!!.consents!!.terms)
    }

    @Test
    fun takenMobileOrTakenEmailShowsTheAccountExistsDialog() {
        // The first pair reuses the seed user's mobile with a free email, and the second uses a
        // taken email with a free mobile.
        for ((mobile, email) in listOf("07700900001" to "new@example.com", "07700900124" to "EXISTING@example.com")) {
            val activity = fill(mobile, email)
            waitUntil { latestDialog()?.isShowing == true }
            assertEquals(activity.getString(R.string.you_already_have_an_account_info), latestDialog()!!.message())
            assertNull(shadowOf(activity).nextStartedActivity)
            // Dismissing matters: otherwise the next pass would see this dialog still showing and
            // stop waiting too early.
            latestDialog()!!.dismiss()
        }
    }

    @Test
    fun invalidFieldsShowTheirErrorsFocusTheEmailAndSendNothing() {
        // Every rule fails at once: letters in the mobile, an email without @, a five-letter
        // password and terms unticked.
        val activity = fill("12ab", "not-an-email", password = "short", terms = false)

        assertEquals(activity.getString(R.string.invalid_phone), error(activity, R.id.register_mobile_number_layout))
        assertEquals(activity.getString(R.string.invalid_email), error(activity, R.id.register_email_layout))
        assertEquals(activity.getString(R.string.invalid_password), error(activity, R.id.password_input))
        // Focus goes to the email field even though the mobile is invalid too.
        assertTrue(activity.findViewById<EditText>(R.id.register_email_input).hasFocus())
        assertTrue(activity.findViewById<Button>(R.id.submit_button).isEnabled)
        // The stub still holds only its seed user.
        assertEquals(1, stub.users.size)

        // Empty fields get the required-field message instead of the format one.
        val empty = fill("", "", password = "", terms = false)
        assertEquals(empty.getString(R.string.error_field_required), error(empty, R.id.register_mobile_number_layout))
    }

    @Test
    fun anUnreachableServerShowsTheOfflineError() {
        // Nothing listens on port 1, so the availability request cannot connect.
        ZalteVelApiClient.baseUrl = "http://127.0.0.1:1/"
        val activity = fill("07700900123", "new@example.com")
        waitUntil { latestDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.internet_unavailable_error), latestDialog()!!.message())
        // Submit is enabled again so the user can retry.
        assertTrue(activity.findViewById<Button>(R.id.submit_button).isEnabled)
    }

    @Test
    fun landlineRefusedAtVerificationComesBackAsAnErrorOnTheMobileField() {
        // This number passes the form checks but is refused as a landline at verification.
        val activity = fill("01632960000", "desk@example.com")
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity

        val verify = Robolectric.buildActivity(VerifyMobileActivity::class.java, started).setup().get()
        waitUntil { verify.isFinishing }
        // Verification finishes with result code 1035 instead of a started screen.
        assertEquals(1035, shadowOf(verify).resultCode)
        // Delivers the verification result to the register screen as its return from that screen.
        shadowOf(activity).receiveResult(started, shadowOf(verify).resultCode, shadowOf(verify).resultIntent)

        assertEquals("01632960000 is a landline. Please use a mobile number.", error(activity, R.id.register_mobile_number_layout))
    }
}
