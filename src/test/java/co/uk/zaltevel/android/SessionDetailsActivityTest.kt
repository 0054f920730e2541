/*
 * Covers the session details screen. The main screen is opened first for the seed user: it
 * schedules an alarm at the first stub session's start and makes audit link A1001 known. A details
 * screen opened with that link then loads the operator name from the stub and offers the
 * preauthorisation dialog. The second test covers two cases: a link the local repository does not
 * hold leaves the operator blank, and a stored link whose operator load fails shows the generic
 * error.
 */
package co.uk.zaltevel.android

import android.app.AlarmManager
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import co.uk.zaltevel.android.roomdb.AuditLinkRepository
import co.uk.zaltevel.android.viewModels.AuditLinkViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zaltevel.rest.api.models.data.ParkingSession

@RunWith(RobolectricTestRunner::class)
class SessionDetailsActivityTest : ParkingStubSupport() {
    private val app = RuntimeEnvironment.getApplication()

    private fun details(auditLink: String) = Robolectric.buildActivity(
        SessionDetailsActivity::class.java,
        SessionDetailsActivity.createIntent(app, ParkingSession().apply { this.auditLink = auditLink; zoneNumber = "4021" })
    ).setup().get()

    private fun SessionDetailsActivity.operator() = findViewById<TextView>(R.id.session_operator).text.toString()

    @Test
    fun theMainScreenLearnsTheSessionsAndTheDetailsShowTheOperatorAndThePreauthorisation() {
        signIn()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        waitUntil { alarms.peekNextScheduledAlarm() != null }
        // The alarm is set exactly at the first stub session's start time.
        assertEquals(stub.users[0].sessions[0]["startTime"].asLong, alarms.peekNextScheduledAlarm()!!.triggerAtMs)
        // A 30,000 ms window lets delivery come up to 30 s after that time.
        assertEquals(30_000L, alarms.peekNextScheduledAlarm()!!.windowLengthMs)

        val activity = details("A1001")
        // The zone label comes from the intent alone, before anything loads.
        assertEquals("Zone 4021", activity.findViewById<TextView>(R.id.session_zone).text.toString())
        // The operator name arrives asynchronously after the link is looked up.
        waitUntil { activity.operator() == "Run by Riverside Car Parks" }
        activity.findViewById<TextView>(R.id.preauth_info).performClick()
        assertEquals(activity.getString(R.string.preauth_dialog_message), latestDialog()!!.message())
    }

    @Test
    fun aLinkNotStoredShowsNoOperatorAndOneWhoseOperatorIsGoneTheGenericError() {
        signIn()
        val unknown = details("A9999")
        val audit = ViewModelProvider(unknown)[AuditLinkViewModel::class.java]
        // found turns false when the lookup ends with no match, and the operator stays empty
        // without any error.
        waitUntil { audit.found.value == false }
        assertEquals("", unknown.operator())

        // Storing A2002 locally makes it found, so the error that follows comes from loading its
        // operator.
        AuditLinkRepository(app).save("A2002", 99)
        val gone = details("A2002")
        waitUntil { latestDialog()?.isShowing == true }
        assertEquals(gone.getString(R.string.generic_sorry_error), latestDialog()!!.message())
    }
}
