/*
 * Checks under Robolectric that NotificationBroadcaster gives each notification only to the
 * callbacks registered for its name, with its data where the callback takes it, and that
 * unregister and unregisterAll stop delivery and leave receivers empty.
 */
package com.welrolix.sdkcore.utils

import android.content.Context
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationBroadcasterTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun registeredNotificationsReachTheirCallbacksUntilUnregistered() {
        val received = mutableListOf<String>()
        val withData = NotificationBroadcaster.register(context, arrayOf("chat.started", "chat.ended")) { _, notification, data ->
            received += "$notification $data"
        }
        val actionOnly = NotificationBroadcaster.register(context, arrayOf("chat.ended")) { _, notification: String ->
            received += notification
        }

        NotificationBroadcaster.notify(context, "chat.started", mapOf("id" to "c-1"))
        NotificationBroadcaster.notify(context, "chat.paused")
        // Runs the tasks queued on the main looper before withData is unregistered, so
        // chat.started is recorded first.
        shadowOf(Looper.getMainLooper()).idle()
        NotificationBroadcaster.unregister(context, withData)
        NotificationBroadcaster.notifySync(context, "chat.ended")
        NotificationBroadcaster.unregisterAll(context)
        NotificationBroadcaster.notifySync(context, "chat.ended")

        // chat.paused reaches nobody, the first chat.ended reaches only actionOnly because
        // withData was unregistered, and the second reaches nobody.
        assertEquals(listOf("chat.started {id=c-1}", "chat.ended"), received)
        assertEquals(emptyMap<String, Any>(), NotificationBroadcaster.receivers)
        assertNotEquals(withData, actionOnly)
    }
}
