package co.uk.zaltevel.android.state

import android.content.Context
import co.uk.zaltevel.android.settings.PreferenceFlag

/**
 * Where the user is in the app's flows, kept across restarts.
 */
class AppState private constructor(context: Context) {
    private val preferences = context.getSharedPreferences("state", Context.MODE_PRIVATE)

    /** Set while a mobile number is being verified. */
    val verifyingFlag = PreferenceFlag(preferences, "verifying")

    /** Set once the terms of service have been shown. */
    val termsShown = PreferenceFlag(preferences, "termsShown")

    companion object {
        @JvmStatic
        fun get(context: Context) = AppState(context.applicationContext)
    }
}
