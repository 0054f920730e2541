package co.uk.zaltevel.android.widgets

import co.uk.zaltevel.android.time.ElapsedTimeFormatter

/**
 * Refreshes the text of a [SessionChronometerView] once a second and stops
 * ticking once the reported time drops below zero.
 */
class ChronometerTicker internal constructor(internal val chronometerView: SessionChronometerView) : Runnable {

    override fun run() {
        // Returning here without reposting ends the tick loop.
        if (chronometerView.isRunning && chronometerView.elapsedTimeFormatter != null) {
            val elapsedMillis = chronometerView.elapsedTimeFormatter!!.elapsedMillis()
            chronometerView.text = chronometerView.elapsedTimeFormatter!!.format(chronometerView.context, elapsedMillis, true)
            // The negative time is still shown once before ticking stops and the job is cancelled.
            if (elapsedMillis < 0L) {
                chronometerView.stopTicking()
                chronometerView.timerJob.cancel(null)
            } else {
                chronometerView.postDelayed(this, 1000L)
            }
        }
    }

}
