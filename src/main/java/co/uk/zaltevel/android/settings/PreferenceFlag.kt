package co.uk.zaltevel.android.settings

import android.content.SharedPreferences

/**
 * A true/false flag kept in the app's preferences.
 */
class PreferenceFlag(private val preferences: SharedPreferences, private val key: String) {
    fun set(value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
