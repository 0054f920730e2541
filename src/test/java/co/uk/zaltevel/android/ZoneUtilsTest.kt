/*
 * Unit tests for ZoneUtils. zoneLabel joins the zone number and name and drops a null or empty
 * location. congestionLabel maps levels 3, 2 and 1 to Quiet, Moderate and Busy, and maps 0, a null
 * level or a null Congestion to Unknown. isModerate is true for 2 and false for null.
 */
package co.uk.zaltevel.android

import co.uk.zaltevel.android.utils.ZoneUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import zaltevel.rest.api.models.data.Congestion
import zaltevel.rest.api.models.data.VehicleSummary

@RunWith(RobolectricTestRunner::class)
class ZoneUtilsTest {
    private val utils = ZoneUtils()

    /**
     * Every zone has the same number, so each expected label begins with it.
     */
    private fun zone(name: String?, location: String?) = VehicleSummary().apply {
        zoneNumber = "4021"
        zoneName = name
        zoneLocation = location
    }

    @Test
    fun theLabelLeavesOutAMissingLocation() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("4021 High Street", utils.zoneLabel(context, zone("High Street", null)))
        assertEquals("4021 High Street", utils.zoneLabel(context, zone("High Street", "")))
    }

    @Test
    fun congestionLevelsThreeToOneGoFromQuietToBusy() {
        val labels = listOf(3, 2, 1, 0, null).map { level -> utils.congestionLabel(Congestion().apply { this.level = level }) }
        assertEquals(listOf("Quiet", "Moderate", "Busy", "Unknown", "Unknown"), labels)
        assertEquals("Unknown", utils.congestionLabel(null))
        assertTrue(utils.isModerate(2))
        assertFalse(utils.isModerate(null))
    }
}
