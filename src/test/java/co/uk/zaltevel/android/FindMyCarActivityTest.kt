/*
 * Exercises the find-my-car screen, whose title marks which state it is in: loading, setting or
 * editing the car's location, or showing it. The session passed in the intent supplies two things:
 * a zone number, whose label is looked up from the stub, and a session id, under which the
 * location is stored in the local zone repository. The tests cover saving a first location, and
 * showing and editing a stored one while back steps out one page at a time. They also cover a zone
 * the lookup cannot find and a start with no session.
 */
package co.uk.zaltevel.android

import android.widget.EditText
import android.widget.TextView
import co.uk.zaltevel.android.findmycar.FindMyCarActivity
import co.uk.zaltevel.android.roomdb.ZoneEntity
import co.uk.zaltevel.android.roomdb.ZoneRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import zaltevel.rest.api.models.data.ParkingSession

@RunWith(RobolectricTestRunner::class)
class FindMyCarActivityTest : ParkingStubSupport() {

    /**
     * The session ends one hour from now, so the time left starts at 0:59 and some seconds.
     */
    private fun start(zoneNumber: String, sessionId: String = "S1001") = Robolectric.buildActivity(
        FindMyCarActivity::class.java,
        FindMyCarActivity.createIntent(RuntimeEnvironment.getApplication(), ParkingSession().apply {
            this.sessionId = sessionId
            this.zoneNumber = zoneNumber
            endTime = System.currentTimeMillis() + 3_600_000
        })
    ).setup().get()

    /**
     * Pages switch after asynchronous loads, so the tests wait on the title rather than on views.
     */
    private fun FindMyCarActivity.waitForTitle(title: Int) = waitUntil { this.title == getString(title) }

    private fun FindMyCarActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun withNoStoredLocationTheSetPageStoresItAndTheViewPageShowsIt() {
        val activity = start("4021")
        activity.waitForTitle(R.string.find_my_car_set_location)

        activity.findViewById<EditText>(R.id.car_location_input)!!.setText("Level 2, bay 14")
        activity.findViewById<TextView>(R.id.save_location_button)!!.performClick()
        // Saving stores the location, then switches to the view page.
        activity.waitForTitle(R.string.find_my_car_find_my_vehicle)

        // The label joins the zone number with the name the stub returns for it.
        assertEquals("4021 High Street, Camden", activity.text(R.id.zone_label))
        assertEquals("Level 2, bay 14", activity.text(R.id.car_location))
        assertTrue(activity.text(R.id.session_time_left).startsWith("0:59:"))
        // The location is keyed by session id rather than zone number, and toBlocking waits for
        // the stored row.
        val stored = ZoneRepository(activity).findZone("S1001").toBlocking().first()
        assertEquals(ZoneEntity("S1001", "4021", "Level 2, bay 14"), stored)
    }

    @Test
    fun aStoredLocationIsShownAndBackLeavesItsEditPageThenTheScreen() {
        // Because the location is stored before start, the screen opens straight on the view page.
        ZoneRepository(RuntimeEnvironment.getApplication()).saveZone(ZoneEntity("S1002", "4021", "By the lifts"))
        val activity = start("4021", "S1002")
        activity.waitForTitle(R.string.find_my_car_find_my_vehicle)
        assertEquals("By the lifts", activity.text(R.id.car_location))

        activity.findViewById<TextView>(R.id.edit_location_button)!!.performClick()
        activity.waitForTitle(R.string.find_my_car_edit_location_title)
        assertEquals("By the lifts", activity.text(R.id.car_location_input))
        // The first back leaves the edit page for the view page, and only the second back finishes
        // the screen.
        activity.onBackPressed()
        activity.waitForTitle(R.string.find_my_car_find_my_vehicle)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aZoneTheLookupCannotFindShowsAnErrorAndNoSessionClosesTheScreen() {
        // The stub has no zone 9999, so the lookup fails and the title stays on loading behind the
        // error.
        val activity = start("9999")
        waitUntil { latestDialog()?.isShowing == true }
        assertEquals(activity.getString(R.string.generic_sorry_error), latestDialog()!!.message())
        assertEquals(activity.getString(R.string.find_my_car_loading), activity.title)

        // Started with no session extra at all, the screen finishes during setup.
        val withoutSession = Robolectric.buildActivity(FindMyCarActivity::class.java).setup().get()
        assertTrue(withoutSession.isFinishing)
    }
}
