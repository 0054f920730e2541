package com.welrolix.sdkcore.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Sends and stops in-app notifications over the app's LocalBroadcastManager: the notification is
 * the intent's action and its data the intent's string extras.
 */
object FormViewModel {

    private fun intent(notification: String, data: Map<String, String>?) =
        Intent(notification).apply { data?.forEach { (key, value) -> putExtra(key, value) } }

    fun broadcast(context: Context, notification: String, data: Map<String, String>?) =
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent(notification, data))

    fun broadcastSync(context: Context, notification: String) =
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent(notification, null))

    fun unregisterCast(context: Context, receiver: BroadcastReceiver) =
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
}
