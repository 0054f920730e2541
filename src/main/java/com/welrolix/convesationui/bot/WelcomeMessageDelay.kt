/*
 * Suspends the calling coroutine for one second without blocking its thread.
 */
package com.welrolix.convesationui.bot

import kotlinx.coroutines.delay

internal suspend fun welcomeMessageDelay() {
    delay(1000)
}
