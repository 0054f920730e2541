/*
 * Waits delayMillis, then runs fn on the main dispatcher when runOnUI is set, otherwise in the
 * receiver scope's context.
 */
package com.welrolix.nanoengine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.DelayedExecution(delayMillis: Long, runOnUI: Boolean, fn: () -> Unit){
    delay(delayMillis)
    withContext(if (runOnUI) Dispatchers.Main else this.coroutineContext) {
        fn()
    }
}
