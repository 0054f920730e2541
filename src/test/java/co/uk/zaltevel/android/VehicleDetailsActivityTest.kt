/*
 * Robolectric tests for VehicleDetailsActivity, run against the stubbed parking backend that
 * ParkingStubSupport provides. Each test signs in, builds the activity and waits until its content
 * view is shown. It then types into the fields and clicks save. Assertions read error text from
 * the TextInputLayouts, dialog messages and the stub's stored vehicles, so they check both what
 * the screen shows and what reached the server.
 */
package co.uk.zaltevel.android

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import co.uk.zaltevel.android.parcels.VehicleParcel
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VehicleDetailsActivityTest : ParkingStubSupport() {

    /**
     * Signs in before building so the activity starts with a session. Returns only once the
     * content view is shown, so callers never act on a screen that is still loading.
     */
    private fun open(intent: Intent? = null): Activity {
        signIn()
        val activity = Robolectric.buildActivity(VehicleDetailsActivity::class.java, intent).setup().get()
        waitUntil { activity.findViewById<View>(R.id.vehicle_details_content).isShown }
        return activity
    }

    /**
     * Sets both fields on every call, so the default "" nickname clears whatever an earlier call
     * typed.
     */
    private fun save(activity: Activity, vrn: String, nickname: String = "") {
        activity.findViewById<EditText>(R.id.vrn_input).setText(vrn)
        activity.findViewById<EditText>(R.id.nickname_input).setText(nickname)
        activity.findViewById<View>(R.id.save_button).performClick()
    }

    /**
     * Gives null when the layout shows no error, which the check for a valid VRN below relies on.
     */
    private fun error(activity: Activity, id: Int) = activity.findViewById<TextInputLayout>(id).error?.toString()

    @Test
    fun anEmptyOrInvalidVrnAndALongOrSymbolNicknameAreRefusedBeforeSending() {
        val activity = open()
        save(activity, "")
        assertEquals(activity.getString(R.string.error_field_required), error(activity, R.id.vrn_layout))

        // "Far too long" is 12 characters, over the limit of 10 that is formatted into the
        // expected message.
        save(activity, "AB-12", "Far too long")
        assertEquals(activity.getString(R.string.invalid_vrn), error(activity, R.id.vrn_layout))
        assertEquals(activity.getString(R.string.vehicle_nickname_too_long, 10), error(activity, R.id.nickname_layout))

        save(activity, "QR12 STU", "Car!")
        assertEquals(null, error(activity, R.id.vrn_layout))
        assertEquals(activity.getString(R.string.vehicle_nickname_invalid_symbols), error(activity, R.id.nickname_layout))
        // The screen stays open and the stub still holds the user's two vehicles, so none of the
        // refused saves reached the server.
        assertTrue(activity.findViewById<View>(R.id.vehicle_details_content).isShown)
        assertEquals(2, stub.users.first().vehicles.size)
    }

    @Test
    fun aVrnTheUserAlreadyHasShowsError463AndOtherFailuresTheErrorDialog() {
        val activity = open()
        // Typed in lower case but reported as AB12CDE, so the VRN is upper-cased before it is
        // matched against the user's existing vehicles.
        save(activity, "ab12cde")
        waitUntil { latestDialog()?.isShowing == true }
        assertEquals("You already have a vehicle with the registration AB12CDE.", latestDialog()!!.message())
        latestDialog()!!.dismiss()
        // Dismissing this dialog finishes the screen without adding a vehicle.
        waitUntil { activity.isFinishing }
        assertEquals(2, stub.users.first().vehicles.size)

        // The stub holds no vehicle with id v9, so saving this edit returns the server's "No
        // vehicle v9." message.
        val gone = VehicleParcel().apply { id = "v9"; vrn = "GO11 NEW" }
        val edit = open(VehicleDetailsActivity.getExtraIntent(RuntimeEnvironment.getApplication(), gone))
        edit.findViewById<View>(R.id.save_button).performClick()
        waitUntil { latestDialog()?.isShowing == true && latestDialog()!!.message() == "No vehicle v9." }
    }

    @Test
    fun anEditSurvivesLeavingTheScreenAndComingBack() {
        signIn()
        val parcel = VehicleParcel().apply { id = "v1"; vrn = "AB12 CDE"; model = "Focus" }
        val screen = Robolectric.buildActivity(VehicleDetailsActivity::class.java,
            VehicleDetailsActivity.getExtraIntent(RuntimeEnvironment.getApplication(), parcel)).setup()
        val model = screen.get().findViewById<EditText>(R.id.model_input)
        waitUntil { model.text.toString() == "Focus" }
        model.setText("Golf")
        // Full lifecycle round trip; the field must still hold "Golf" rather than the reloaded
        // "Focus".
        screen.pause().stop().restart().start().resume()
        waitUntil { screen.get().findViewById<View>(R.id.vehicle_details_content).isShown }
        assertEquals("Golf", model.text.toString())
    }
}
