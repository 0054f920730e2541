/*
 * Keeps a set of notifiables and forwards each notification only to those that list its name.
 */
package com.welrolix.sdkcore.utils

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Passes in-app notifications on to the registered [Notifiable]s that list them.
 */
open class DispatchContinuation {

    private val notifiables = CopyOnWriteArrayList<Notifiable>()

    fun register(notifiable: Notifiable) {
        // Registering the same notifiable twice keeps one entry.
        notifiables.addIfAbsent(notifiable)
    }

    fun unregister(notifiable: Notifiable) {
        notifiables.remove(notifiable)
    }

    /**
     * The copy-on-write list lets a notifiable unregister while it is being notified.
     */
    fun notify(notification: NotificationMessage) = notifiables
        .filter { notification.notification in it.notifications() }
        .forEach { it.onNotify(notification, this) }
}
