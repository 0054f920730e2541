package co.uk.zaltevel.android.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import co.uk.zaltevel.android.time.ElapsedTimeFormatter
import kotlinx.coroutines.Job

/**
 * Shows a session's time left, refreshed each second by a [ChronometerTicker] from
 * [startTicking] until the time runs out or [stopTicking].
 */
class SessionChronometerView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    var elapsedTimeFormatter: ElapsedTimeFormatter? = null

    var isRunning = false
        private set

    /** The work tied to the session's time; cancelled when the time runs out. */
    val timerJob: Job = Job()

    private val ticker = ChronometerTicker(this)

    fun startTicking() {
        isRunning = true
        removeCallbacks(ticker)
        ticker.run()
    }

    fun stopTicking() {
        isRunning = false
        removeCallbacks(ticker)
    }

    override fun onDetachedFromWindow() {
        stopTicking()
        super.onDetachedFromWindow()
    }
}
