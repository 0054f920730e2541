/*
 * Offers fingerprint login after registration: offerBiometricLogin shows a yes/no dialog, yes
 * opens the system biometric prompt, and the outcome is posted to results. Only a successful
 * authentication enables fingerprint login with the id and secret through FingerprintHelper and
 * posts true; answering no, the prompt's cancel button and an authentication error post false.
 */
package co.uk.zaltevel.android.viewModels

import android.app.Activity
import android.app.Application
import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.dialogs.alert.AlertDialogBuilder
import co.uk.zaltevel.android.fingerprint.FingerprintHelper
import co.uk.zaltevel.android.pojos.BiometricResults

/**
 * Offers fingerprint login after registration and reports the outcome in [results].
 */
class BiometricViewModel(
    application: Application,
    private val fingerprintHelper: FingerprintHelper,
) : AndroidViewModel(application) {
    val results = MutableLiveData<BiometricResults>()

    fun offerBiometricLogin(activity: Activity, id: String?, secret: String?) {
        AlertDialogBuilder(activity).apply {
            setTitle(R.string.fingerprint_offer_title)
            setMessage(R.string.fingerprint_offer_message)
            // Not cancelable, so the user has to answer yes or no rather than back out without
            // results hearing of it.
            isCancelable = false
            // A null secret becomes empty before it reaches FingerprintHelper.
            setPositiveButton(R.string.yes) { _, _ -> authenticate(activity, id, secret.orEmpty()) }
            setNegativeButton(R.string.no) { _, _ -> results.value = BiometricResults(false) }
        }.show()
    }

    private fun authenticate(activity: Activity, id: String?, secret: String) {
        // The prompt's callbacks run on the main thread, which setting a LiveData value directly
        // requires.
        val executor = ContextCompat.getMainExecutor(activity)
        BiometricPrompt.Builder(activity)
            .setTitle(activity.getString(R.string.fingerprint_offer_title))
            .setNegativeButton(activity.getString(R.string.cancel), executor) { _, _ ->
                results.value = BiometricResults(false)
            }
            .build()
            .authenticate(CancellationSignal(), executor, object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    fingerprintHelper.enable(id, secret)
                    results.value = BiometricResults(true)
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    results.value = BiometricResults(false)
                }
            })
    }
}
