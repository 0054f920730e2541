/*
 * Tests VehicleListActivity against the stubbed backend. The list shows one row per vehicle, each
 * with a default checkbox labelled by the VRN and an edit button. The details() helper stands in
 * for the framework: it takes the intent the list started for a result, runs a
 * VehicleDetailsActivity with it through the given steps, then hands the result code and intent
 * back to the list. Stub vehicles are read by key, such as ["isDefault"] or ["vrm"].
 */
package co.uk.zaltevel.android

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VehicleListActivityTest : ParkingStubSupport() {

    /**
     * The first stub user is the one that signIn() logs in.
     */
    private fun vehicles() = stub.users.first().vehicles

    private fun rows(list: Activity) = list.findViewById<LinearLayout>(R.id.vehicle_list).children.toList()

    private fun ticks(list: Activity) = rows(list).map { it.findViewById<CheckBox>(R.id.vehicle_default).isChecked }

    /**
     * Waits for the two vehicles the stub starts the first user with.
     */
    private fun openList(): Activity {
        signIn()
        val list = Robolectric.buildActivity(VehicleListActivity::class.java).setup().get()
        waitUntil { rows(list).size == 2 }
        return list
    }

    /** Runs the details screen that [list] started through [steps] to its result, handed back to [list]. */
    private fun details(list: Activity, steps: (Activity) -> Unit): Int {
        // nextStartedActivityForResult takes the intent off the shadow's queue, so each call to
        // details() consumes exactly one start and must follow the click that caused it.
        val started = shadowOf(list).nextStartedActivityForResult.intent
        val details = Robolectric.buildActivity(VehicleDetailsActivity::class.java, started).setup().get()
        waitUntil { details.findViewById<View>(R.id.vehicle_details_content).isShown }
        steps(details)
        waitUntil { details.isFinishing }
        // Delivers the result as onActivityResult would; without this step the list would never
        // learn of the change.
        shadowOf(list).receiveResult(started, shadowOf(details).resultCode, shadowOf(details).resultIntent)
        return shadowOf(details).resultCode
    }

    @Test
    fun listsTheVehiclesWithTheDefaultTickedAndTogglesTheDefault() {
        val list = openList()
        assertEquals(listOf("AB12 CDE", "XY34 ZZZ"), rows(list).map { it.findViewById<CheckBox>(R.id.vehicle_default).text.toString() })
        assertEquals(listOf(true, false), ticks(list))

        // Ticking the second row moves the default, so exactly one vehicle is default both on
        // screen and in the stub.
        rows(list)[1].findViewById<View>(R.id.vehicle_default).performClick()
        waitUntil { ticks(list) == listOf(false, true) }
        assertEquals(listOf(false, true), vehicles().map { it["isDefault"].asBoolean })

        // Clicking the ticked row again clears it, leaving no default at all.
        rows(list)[1].findViewById<View>(R.id.vehicle_default).performClick()
        waitUntil { !vehicles()[1]["isDefault"].asBoolean }
        assertEquals(listOf(false, false), ticks(list))
    }

    @Test
    fun addsEditsAndDeletesAVehicleThroughItsDetails() {
        val list = openList()
        list.findViewById<View>(R.id.add_vehicle_button).performClick()
        assertEquals(1, details(list) { details ->
            details.findViewById<EditText>(R.id.vrn_input).setText("cd56 efg")
            details.findViewById<EditText>(R.id.nickname_input).setText("Weekend")
            // Clicking the model field opens a dialog listing models, and findText picks the
            // "Golf" entry from its views.
            details.findViewById<View>(R.id.model_input).performClick()
            findText(latestDialog()!!.window!!.decorView, "Golf")!!.performClick()
            details.findViewById<View>(R.id.save_button).performClick()
        })
        waitUntil { rows(list).size == 3 }
        // The stub stores the VRN upper-cased, with make "Car" alongside the picked model.
        assertEquals(listOf("CD56 EFG", "Car", "Golf"), listOf("vrm", "make", "model").map { vehicles()[2][it].asString })

        rows(list)[2].findViewById<View>(R.id.vehicle_edit).performClick()
        assertEquals(2, details(list) { details ->
            assertEquals(listOf("CD56 EFG", "Weekend"), listOf(R.id.vrn_input, R.id.nickname_input).map { details.findViewById<EditText>(it).text.toString() })
            details.findViewById<EditText>(R.id.nickname_input).setText("Work car")
            details.findViewById<View>(R.id.save_button).performClick()
        })
        // The row description begins with the new nickname once the list has refreshed from the
        // result.
        waitUntil { rows(list)[2].findViewById<TextView>(R.id.vehicle_description).text.startsWith("Work car") }

        rows(list)[2].findViewById<View>(R.id.vehicle_edit).performClick()
        assertEquals(3, details(list) { details ->
            shadowOf(details).clickMenuItem(R.id.action_delete)
            (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        })
        waitUntil { rows(list).size == 2 }
        // Only the added vehicle is gone; the two original ids remain, in order.
        assertEquals(listOf("v1", "v2"), vehicles().map { it["id"].asString })
    }
}
