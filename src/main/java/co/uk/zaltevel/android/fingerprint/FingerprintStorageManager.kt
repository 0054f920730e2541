package co.uk.zaltevel.android.fingerprint

import android.content.Context

/**
 * Keeps the credentials saved for fingerprint login, encrypted.
 */
class FingerprintStorageManager(context: Context) {
    private val preferences = context.applicationContext.getSharedPreferences("fingerprint", Context.MODE_PRIVATE)

    fun save(id: String?, encryptedSecret: String) {
        preferences.edit().putString("Id", id).putString("Secret", encryptedSecret).apply()
    }

    fun hasCredentials(): Boolean = preferences.contains("Secret")
}
