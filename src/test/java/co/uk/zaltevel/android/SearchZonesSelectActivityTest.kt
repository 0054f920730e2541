/*
 * Tests zone search, reading each result row back as its visible texts joined by " | ". A typed
 * name or number lists matching zones from the stub. Show on map hands the first zone to the main
 * screen, and a ULEZ badge opens its dialog. Typing offers place suggestions; a picked one lists
 * the nearest zones and is kept as a recent search in a content provider. Recent searches are read
 * newest first, filtered by what is typed, and a recent zone is loaded by its number.
 */
package co.uk.zaltevel.android

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zaltevel.rest.api.models.data.VehicleSummary

@RunWith(RobolectricTestRunner::class)
class SearchZonesSelectActivityTest : ParkingStubSupport() {

    /**
     * The test writes rows into this recent-search provider directly, before starting the screen.
     */
    private val recent = Uri.parse("content://search.example/suggestions")

    private fun start() = Robolectric.buildActivity(SearchZonesSelectActivity::class.java).setup().get()

    /** The texts of the result rows, a row's texts joined by " | ". */
    private fun SearchZonesSelectActivity.rows(): List<String> {
        val rows = findViewById<ViewGroup>(R.id.search_results)!!
        // Each zone row flattens to a list such as number and name, congestion, map button, then
        // the ULEZ badge.
        return (0 until rows.childCount).map { texts(rows.getChildAt(it)).joinToString(" | ") }
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views are skipped, so a zone without ULEZ has no ULEZ part in its row.
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf((view as TextView).text.toString())
    }

    private fun SearchZonesSelectActivity.search(text: String) {
        findViewById<EditText>(R.id.search_input)!!.setText(text)
        findViewById<View>(R.id.search_button)!!.performClick()
        // Suggestion and recent rows are single texts with no " | ", so finding one means zone
        // results have arrived.
        waitUntil { rows().firstOrNull()?.contains(" | ") == true }
    }

    private fun SearchZonesSelectActivity.clickRow(text: String) {
        // Only rows that are a single TextView, meaning suggestions and recent searches, can be
        // clicked this way.
        val rows = findViewById<ViewGroup>(R.id.search_results)!!
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { (it as? TextView)?.text == text }.performClick()
    }

    @Test
    fun searchListsZonesAndShowOnMapReturnsTheZoneToTheMainScreen() {
        val activity = start()
        activity.search("Camden")
        assertEquals(
            listOf(
                "4021 High Street, Camden | Congestion: Moderate | Show on map | ULEZ",
                "4022 Camden Market | Congestion: Busy | Show on map | ULEZ"
            ), activity.rows()
        )

        // findViewById returns the first match in the tree, so this is the first row's map button.
        activity.findViewById<View>(R.id.show_on_map)!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // The zone is passed as a serializable VehicleSummary under ShowZoneOnMap.
        assertEquals("4021", (started.getSerializableExtra("ShowZoneOnMap") as VehicleSummary).zoneNumber)
        // The clear-top bit is masked out because other flags may also be set.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onlyAUlezZoneOffersTheUlezDialog() {
        val activity = start()
        activity.search("7702")
        // 7702 has no ULEZ, so its row ends at Show on map.
        assertEquals(listOf("7702 Station Car Park, Watford | Congestion: Unknown | Show on map"), activity.rows())

        activity.search("5310")
        // Searching 5310 brings up a zone whose ULEZ badge is visible.
        activity.findViewById<View>(R.id.ulez)!!.performClick()
        assertEquals(activity.getString(R.string.ulez_dialog_message), latestDialog()!!.message())
    }

    @Test
    fun aPickedPlaceSuggestionListsTheZonesNearestItAndIsKeptAsARecentSearch() {
        val activity = start()
        activity.findViewById<EditText>(R.id.search_input)!!.setText("chel")
        // Typing without submitting offers place suggestions, here just Chelsea.
        waitUntil { activity.rows() == listOf("Chelsea") }

        activity.clickRow("Chelsea")
        // A picked place lists five zones, nearest first.
        waitUntil { activity.rows().size == 5 }
        assertTrue(activity.rows().first().startsWith("5310 Kings Road, Chelsea"))
        // A fresh screen's only recent search is the picked place; the test waits because saving
        // it may finish later.
        waitUntil { start().rows() == listOf("Recent: Chelsea") }
    }

    @Test
    fun recentSearchesAreReadNewestFirstAndARecentZoneIsLoadedByItsNumber() {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // The index doubles as the date, so the last row is the newest.
        listOf("4021/'/'High Street/'/'Camden", "Park Lane", "High Street///Side|||51.5|-0.12").forEachIndexed { date, row ->
            resolver.insert(recent, ContentValues().apply { put("display1", row); put("query", row); put("date", date) })
        }
        val activity = start()
        // Rows are shown newest first, by date 2, 1, then 0. The first row keeps its text before
        // |||, and the last shows only its middle part.
        assertEquals(listOf("Recent: High Street///Side", "Recent: Park Lane", "Recent: High Street"), activity.rows())

        activity.findViewById<EditText>(R.id.search_input)!!.setText("40")
        // Typing 40 keeps only the row whose stored query holds zone 4021, though its shown text
        // has no 40.
        assertEquals(listOf("Recent: High Street"), activity.rows())
        activity.clickRow("Recent: High Street")
        // Picking that recent zone searches by its number, 4021.
        waitUntil { activity.rows().firstOrNull()?.startsWith("4021 High Street, Camden") == true }
    }
}
