package com.welrolix.nanoengine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object TaskRunner {

    object Exec {

        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        /**
         * Runs [runnable] after [delayMs], on the main thread when [runOnUI], else in the
         * background. Cancelling the returned job before then stops it.
         */
        fun executeRunnable(runnable: Runnable, delayMs: Long, runOnUI: Boolean): Job =
            scope.launch { DelayedExecution(delayMs, runOnUI) { runnable.run() } }
    }
}
