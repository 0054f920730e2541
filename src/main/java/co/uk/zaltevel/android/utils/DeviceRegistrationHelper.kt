package co.uk.zaltevel.android.utils

import android.content.Context

/**
 * Keeps the id under which the server registered this device.
 */
class DeviceRegistrationHelper(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences("device", Context.MODE_PRIVATE)

    fun saveDeviceId(id: String?) {
        preferences.edit().putString("DeviceId", id).apply()
    }
}
