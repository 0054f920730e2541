/*
 * Drives the account deletion screen against the parking stub. A signed-in user waits for three
 * reasons to load, picks one to enable next, confirms and deletes. The stub then records the
 * deletion, the local token and phone are cleared, and finish restarts the app at the splash
 * screen in a fresh task. Without signing in, loading the reasons fails: the stub's message shows
 * in a dialog and dismissing it closes the screen.
 */
package co.uk.zaltevel.android

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.uk.zaltevel.android.deleteAccount.DeleteAccountActivity
import co.uk.zaltevel.android.managers.UserPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zaltevel.rest.api.core.manager.SessionManager

@RunWith(RobolectricTestRunner::class)
class DeleteAccountActivityTest : ParkingStubSupport() {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theChosenReasonDeletesTheAccountAndFinishStartsAgainSignedOut() {
        // Without this the reasons request fails, as the second test shows.
        signIn()
        val activity = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get()
        val reasons = activity.findViewById<RecyclerView>(R.id.reasons_recycler_view)
        val next = activity.findViewById<Button>(R.id.next_button)
        // The reasons arrive asynchronously, and next stays disabled until one is chosen.
        waitUntil { reasons.childCount == 3 }
        assertFalse(next.isEnabled)

        (reasons.getChildAt(1) as RadioButton).performClick()
        // Choosing the row at index 1 enables next, and that reason's text reappears on the
        // confirm page.
        assertTrue(next.isEnabled)
        next.performClick()
        // Idle so the page change queued by next is applied before the confirm text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Your reason: I use another app", activity.findViewById<TextView>(R.id.confirm_reason).text.toString())
        activity.findViewById<View>(R.id.delete_button).performClick()
        // The finish button only exists once the deletion has come back from the stub.
        waitUntil { activity.findViewById<View>(R.id.finish_button) != null }
        // The stub stores each deletion as a pair of phone number and reason, and removes the
        // user.
        assertEquals(listOf("07700900001" to "I use another app"), stub.deletions)
        assertTrue(stub.users.isEmpty())
        // With the token and the stored phone both gone, the splash screen treats the user as new.
        assertNull(SessionManager.getInstance(context).token)
        assertNull(UserPreferences(context).getPhone())

        activity.findViewById<View>(R.id.finish_button).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, started.component!!.className)
        // Clear task together with new task starts the splash in a fresh task, with the old
        // screens removed.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, started.flags)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun reasonsThatFailToLoadShowTheApiMessageAndTheFlowCloses() {
        val activity = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get()
        // No sign-in here, so the stub refuses the reasons and its message is shown as it is.
        waitUntil { latestDialog()?.isShowing == true }
        assertEquals("Sign in first.", latestDialog()!!.message())
        assertFalse(activity.findViewById<View>(R.id.progress_status).isShown)

        latestDialog()!!.dismiss()
        // Idle so that work queued by the dismissal runs before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
