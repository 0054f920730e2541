/*
 * Registers local broadcast receivers for a set of action names and keeps them in a shared map
 * keyed by a token, so they can later be unregistered by that token. Each register variant wraps
 * the caller's callback or receiver in one of the nested receivers. It then builds an IntentFilter
 * from the same names and registers it with LocalBroadcastManager under the sync lock. Sending and
 * unregistering go through FormViewModel, and the map entry is removed after unregistering.
 */
package com.welrolix.sdkcore.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welrolix.sdkcore.utils.TimeUtils.syncedCurrentTimeMillis
import java.util.concurrent.ConcurrentHashMap

@Suppress("PropertyName")
object NotificationBroadcaster {

    /**
     * Lock taken by every register variant, so that token creation, receiver registration and the
     * map insert happen together.
     */
    val sync = Any()

    val receivers: ConcurrentHashMap<String, BroadcastReceiver> = ConcurrentHashMap()

    fun register(context: Context, notifications: Array<String>, onNotify: (context: Context, notification: String, data: Map<String, String>) -> Unit): String {
        synchronized(sync) {
            // The token is the synced current time in milliseconds, as a string.
            val token = syncedCurrentTimeMillis().toString()
            // The receiver keeps its own copy of the names, so changing the caller's array later
            // does not change which actions it accepts.
            val receiver = MapCallbackReceiver(
                notifications.clone(), context, notifications, onNotify
            )
            val intentFilter = IntentFilter()
            notifications.forEach {
                intentFilter.addAction(it)
            }
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter)
            receivers[token] = receiver
            return token
        }
    }

    fun register(context: Context, notifications: Array<String>, onNotify: (Context, notification: String) -> Unit): String {
        synchronized(sync) {
            val token = syncedCurrentTimeMillis().toString()
            val receiver = ActionCallbackReceiver(
                notifications.clone(), context, notifications, onNotify
            )
            val intentFilter = IntentFilter()
            notifications.forEach {
                intentFilter.addAction(it)
            }
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter)
            receivers[token] = receiver
            return token
        }
    }

    fun register(notifications: Array<String>, context: Context, receiver: BroadcastReceiver): String {
        synchronized(sync) {
            val token = syncedCurrentTimeMillis().toString()
            val internalReceiver = ReceiverAdapter(notifications.clone(), context, notifications, receiver)
            val intentFilter = IntentFilter()
            notifications.forEach {
                intentFilter.addAction(it)
            }
            LocalBroadcastManager.getInstance(context).registerReceiver(internalReceiver, intentFilter)
            receivers[token] = internalReceiver
            return token
        }
    }

    /**
     * Delegates to FormViewModel; data defaults to null.
     */
    fun notify(context: Context, notification: String, data: Map<String, String>? = null) =
        FormViewModel.broadcast(context, notification, data)

    fun notifySync(context: Context, notification: String) =
        FormViewModel.broadcastSync(context, notification)

    fun unregister(context: Context, id: String) {
        // An unknown id does nothing here, and the removal below still runs for it.
        receivers[id]?.let { receiver ->
            FormViewModel.unregisterCast(context, receiver)
        }
        receivers.remove(id)
    }

    fun unregisterAll(context: Context, ids: Array<String>? = null) {
        // A null ids array selects every token; filter builds a separate map, so unregister can
        // remove entries while this loop runs.
        receivers.filter { ids == null || it.key in ids }
            .forEach { (key, _) -> unregister(context, key) }
    }

    class MapCallbackReceiver(private val notifications: Array<String>, private val context: Context, private val originalNotifications: Array<String>, private val onNotify: (context: Context, notification: String, data: Map<String, String>) -> Unit) : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            intent?.let {
                // The action is checked again against the registered names before the callback
                // runs.
                if (context != null && action != null && notifications.contains(action)) {
                    action.let {
                        // Extras become a string map, and a non-string value is replaced by its
                        // own key, so an Int extra count=5 arrives as count=count.
                        onNotify(context, action, intent.extras?.keySet()?.map {
                            it to (intent.extras?.get(it) as? String ?: it)
                        }?.toMap() ?: emptyMap<String, String>())
                    }
                }
            }
        }
    }

    class ActionCallbackReceiver(private val notifications: Array<String>, private val context: Context, private val originalNotifications: Array<String>, private val onNotify: (Context, String) -> Unit) : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            intent?.let {
                if (context != null && action != null && notifications.contains(action)) {
                    action.let {
                        onNotify(context, action)
                    }
                }
            }
        }
    }

    class ReceiverAdapter(private val notifications: Array<String>, private val context: Context, private val originalNotifications: Array<String>, private val receiver: BroadcastReceiver) : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            intent?.let {
                if (context != null && action != null && notifications.contains(action)) {
                    action.let {
                        // Unlike in MapCallbackReceiver, non-string extras are dropped here
                        // instead of being mapped to their key.
                        val params = intent.extras?.keySet()?.mapNotNull { key ->
                            (intent.extras?.get(key) as? String)?.let { key to it }
                        }?.toMap() ?: emptyMap<String, String>()
                        // forward a copy of the intent carrying only the string extras
                        val forwarded = Intent(action)
                        params.forEach { (key, value) -> forwarded.putExtra(key, value) }
                        // The wrapped receiver is called directly rather than registered itself,
                        // so only this adapter sits in the receivers map.
                        receiver.onReceive(context, forwarded)
                    }
                }
            }
        }
    }
}
