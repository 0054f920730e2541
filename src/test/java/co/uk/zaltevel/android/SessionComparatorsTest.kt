/*
 * Checks the four session comparators: the date ones order by start time and the expiry ones by
 * end time, each ascending or descending. It covers where a session with no dates goes and that
 * equal sessions compare as 0.
 */
package co.uk.zaltevel.android

import co.uk.zaltevel.android.comparators.DateAscComparator
import co.uk.zaltevel.android.comparators.DateDescComparator
import co.uk.zaltevel.android.comparators.ExpiryAscComparator
import co.uk.zaltevel.android.comparators.ExpiryDescComparator
import org.junit.Assert.assertEquals
import org.junit.Test
import zaltevel.rest.api.models.data.ParkingSession

class SessionComparatorsTest {
    private fun session(start: Long?, end: Long?) = ParkingSession().apply { startTime = start; endTime = end }

    @Test
    fun sessionsSortByTheirDatesWithMissingDatesAtTheNamedEndAndEqualDatesEqual() {
        val early = session(1_000, 5_000)
        val late = session(2_000, 9_000)
        val none = session(null, null)
        val sessions = listOf(late, none, early)
        // Ascending by start puts 1,000 before 2,000 and the session with no dates last.
        assertEquals(listOf(early, late, none), sessions.sortedWith(DateAscComparator()))
        // Descending by date still puts the missing dates last.
        assertEquals(listOf(late, early, none), sessions.sortedWith(DateDescComparator()))
        assertEquals(listOf(early, late, none), sessions.sortedWith(ExpiryAscComparator()))
        // Expiry descending is the exact reverse of ascending, so the session with no end comes
        // first.
        assertEquals(listOf(none, late, early), sessions.sortedWith(ExpiryDescComparator()))
        listOf(DateAscComparator(), DateDescComparator(), ExpiryAscComparator(), ExpiryDescComparator()).forEach {
            // Separately built sessions with equal dates, both missing included, compare as 0
            // under every comparator.
            assertEquals(0, it.compare(none, session(null, null)))
            assertEquals(0, it.compare(early, session(1_000, 5_000)))
        }
    }
}
