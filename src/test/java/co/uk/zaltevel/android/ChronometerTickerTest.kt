/*
 * Checks that the chronometer view shows the time left as soon as it starts ticking, then keeps
 * redrawing while time is left. It also checks that an end already in the past is drawn once as a
 * negative time, and that ticking then stops.
 */
package co.uk.zaltevel.android

import android.app.Activity
import android.os.Looper
import co.uk.zaltevel.android.time.ElapsedTimeFormatter
import co.uk.zaltevel.android.widgets.SessionChronometerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChronometerTickerTest {

    /** A chronometer shown on a screen, ticking towards an end [millisLeft] from now. */
    private fun chronometer(millisLeft: Long): SessionChronometerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return SessionChronometerView(activity, null).apply {
            activity.setContentView(this)
            elapsedTimeFormatter = ElapsedTimeFormatter(System.currentTimeMillis() + millisLeft)
            startTicking()
        }
    }

    @Test
    fun ticksEachSecondWhileTimeIsLeft() {
        // 7,199,500 ms is 1 h 59 min 59.5 s, and the first text drops the half second, giving
        // 1:59:59.
        val view = chronometer(7_199_500)
        assertEquals("1:59:59", view.text.toString())
        // Clearing the text means the next check can only pass if a later tick wrote it.
        view.text = ""
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Checking only the prefix accepts anything from 1:59:50 to 1:59:59, so the test does not
        // depend on exactly which second the tick saw.
        assertTrue(view.text.startsWith("1:59:5"))
        assertTrue(view.isRunning)
    }

    @Test
    fun showsTheNegativeTimeOnceThenStops() {
        // An end 61,000 ms in the past is drawn as -0:01:01.
        val view = chronometer(-61_000)
        assertEquals("-0:01:01", view.text.toString())
        assertFalse(view.isRunning)
        assertTrue(view.timerJob.isCancelled)
        view.text = ""
        // Two more seconds pass with no redraw, so the cleared text stays empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("", view.text.toString())
    }
}
