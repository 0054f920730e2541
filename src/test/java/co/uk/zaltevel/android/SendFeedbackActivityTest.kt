/*
 * Sends feedback twice. Signed out, the stub refuses it, the generic error shows and the screen
 * stays open. After signing in, the stub records the text as an enquiry under the seed user's
 * number, a sent dialog shows, and dismissing it closes the screen.
 */
package co.uk.zaltevel.android

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SendFeedbackActivityTest : ParkingStubSupport() {

    @Test
    fun feedbackIsSentAsAnEnquiryAndAFailureShowsTheGenericError() {
        val activity = Robolectric.buildActivity(SendFeedbackActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.feedback_input).setText("Great app")
        val send = activity.findViewById<TextView>(R.id.send_button)
        send.performClick()
        waitUntil { latestDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.generic_sorry_error), latestDialog()!!.message())
        latestDialog()!!.dismiss()
        // A failure keeps the screen open with the text, ready to send again.
        assertFalse(activity.isFinishing)

        // Signing in between attempts is enough, since the same screen sends again with the new
        // credentials.
        signIn()
        send.performClick()
        waitUntil { latestDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.feedback_sent), latestDialog()!!.message())
        assertEquals(listOf("07700900001" to "Great app"), stub.enquiries)
        latestDialog()!!.dismiss()
        // Idle so work queued by the dismissal runs before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
