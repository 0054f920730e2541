package co.uk.zaltevel.android.managers

import android.app.Activity
import android.content.Context
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ResolvableApiException

/**
 * Saves the user's login to Google Smart Lock, where Google Play services are on the device.
 */
class SmartLockManager private constructor(private val activity: Activity) {

    /** Told how a save ended; a save that needs the user's consent ends in onActivityResult (800). */
    interface Callback {
        fun onSaved()

        fun onFailed()
    }

    fun isAvailable(): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS

    fun saveCredentials(callback: Callback, id: String?, password: String?) {
        val credential = Credential.Builder(id.orEmpty()).setPassword(password).build()
        Credentials.getClient(activity).save(credential).addOnCompleteListener { task ->
            val error = task.exception
            when {
                task.isSuccessful -> callback.onSaved()
                error is ResolvableApiException -> runCatching {
                    error.startResolutionForResult(activity, REQUEST_SAVE)
                }.onFailure { callback.onFailed() }
                else -> callback.onFailed()
            }
        }
    }

    companion object {
        const val REQUEST_SAVE = 800

        @JvmStatic
        fun getInstance(activity: Activity) = SmartLockManager(activity)
    }
}
