package co.uk.zaltevel.android.managers

import android.content.Context
import android.content.SharedPreferences

/**
 * The signed-in user's details kept on the device; "Phone" is the registered mobile number.
 */
class UserPreferences(context: Context) {
    @JvmField
    val sharedPreferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("user", Context.MODE_PRIVATE)

    @JvmField
    val editor: SharedPreferences.Editor = sharedPreferences.edit()

    fun setRegistered(registered: Boolean) {
        editor.putBoolean("Registered", registered)
    }

    fun getPhone(): String? = sharedPreferences.getString("Phone", null)
}
