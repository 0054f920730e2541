/*
 * Drives the account details screen under Robolectric against the parking stub. The signed-in test
 * waits for the stub's name and title to load, picks another title from the chooser dialog and
 * saves. It then checks the shown message and the name JSON that the stub stored, and blanks the
 * first name to see the validation message. The signed-out test checks the sign-in prompt, the
 * generic error on save and the SmartLock explanation.
 */
package co.uk.zaltevel.android

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountDetailsActivityTest : ParkingStubSupport() {
    private lateinit var activity: AccountDetailsActivity

    private fun start() {
        activity = Robolectric.buildActivity(AccountDetailsActivity::class.java).setup().get()
    }

    private fun input(id: Int) = activity.findViewById<EditText>(id)!!

    /** Clicks [id] and returns the message of the dialog it brings, which it then closes. */
    private fun shownBy(id: Int): String {
        // Closes any earlier dialog first. A dismissed dialog is no longer showing, so only the
        // dialog opened by this click can meet the wait below.
        latestDialog()?.dismiss()
        activity.findViewById<View>(id).performClick()
        waitUntil { latestDialog()?.isShowing == true }
        return latestDialog()!!.message().also { latestDialog()!!.dismiss() }
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly. It is used to find
     * a title inside the chooser dialog's views.
     */
    private fun View.withText(text: String): View? =
        if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).withText(text) } }

    @Test
    fun theDetailsAreShownAndSavedWithATitleOfTheServerAndTheFirstErrorIsShown() {
        signIn()
        start()
        waitUntil { input(R.id.first_name_input).text.toString() == "Sam" }
        assertEquals("Ms", input(R.id.title_input).text.toString())
        // The click is repeated inside the wait until a dialog shows, and that dialog is the title
        // chooser.
        waitUntil { input(R.id.title_input).performClick(); latestDialog()?.isShowing == true }
        latestDialog()!!.window!!.decorView.withText("Dr")!!.performClick()
        input(R.id.last_name_input).setText("Smith")

        assertEquals(activity.getString(R.string.information_updated), shownBy(R.id.save_button))
        // The stub keeps the name as JSON: the title picked in the chooser, the first name loaded
        // from the stub and the last name typed.
        assertEquals("""{"title":"Dr","firstName":"Sam","lastName":"Smith"}""", stub.users[0].details["name"].toString())
        input(R.id.first_name_input).setText("")
        // An empty first name makes the save show this message instead of the success message.
        assertEquals("Enter your first and last name.", shownBy(R.id.save_button))
    }

    @Test
    fun aSaveThatFailsShowsTheGenericErrorAndSmartLockIsExplained() {
        // There is no signIn here, so the screen opens with the sign-in prompt and the save later
        // fails with the generic error.
        start()
        waitUntil { latestDialog()?.isShowing == true }
        assertEquals("Sign in first.", latestDialog()!!.message())
        assertEquals(activity.getString(R.string.generic_sorry_error), shownBy(R.id.save_button))
        assertEquals(activity.getString(R.string.smartlock_description), shownBy(R.id.smartlock_info))
    }
}
