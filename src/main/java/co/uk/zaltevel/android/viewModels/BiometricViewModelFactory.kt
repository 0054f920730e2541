/*
 * Hands ViewModelProvider a BiometricViewModel built with the application and FingerprintHelper,
 * which the default factory cannot supply, whatever class is requested.
 */
package co.uk.zaltevel.android.viewModels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.uk.zaltevel.android.fingerprint.FingerprintHelper

class BiometricViewModelFactory(
    private val application: Application,
    private val fingerprintHelper: FingerprintHelper,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        BiometricViewModel(application, fingerprintHelper) as T
}
