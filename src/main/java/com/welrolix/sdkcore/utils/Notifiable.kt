package com.welrolix.sdkcore.utils

/**
 * Marks a component that takes in-app notifications: the ones it lists in [notifications] reach
 * its [onNotify] through the dispatcher it is registered with.
 */
interface Notifiable {

    fun notifications(): ArrayList<String> = arrayListOf()

    fun onNotify(notification: NotificationMessage, dispatcher: DispatchContinuation) {}
}
