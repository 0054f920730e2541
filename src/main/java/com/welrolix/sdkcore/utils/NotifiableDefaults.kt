/*
 * Gives a fresh empty notification list whatever Notifiable is passed.
 */
package com.welrolix.sdkcore.utils

object NotifiableDefaults {
    @JvmStatic
    fun notifications(notifiable: Notifiable): ArrayList<Any> {
        return arrayListOf()
    }
}
