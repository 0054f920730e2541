package co.uk.zaltevel.android.settings

import android.content.Context

/**
 * The app's settings kept on the device.
 */
class AppSettings private constructor(context: Context) {
    private val preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /** Set while the user is registering. */
    fun registrationFlag() = PreferenceFlag(preferences, "registration")

    companion object {
        @JvmStatic
        fun get(context: Context) = AppSettings(context.applicationContext)
    }
}
