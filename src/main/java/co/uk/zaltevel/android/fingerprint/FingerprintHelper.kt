package co.uk.zaltevel.android.fingerprint

import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.os.Build

/**
 * Fingerprint login: whether the device offers it and whether the user has turned it on.
 */
class FingerprintHelper(
    private val storage: FingerprintStorageManager,
    private val encrypter: FingerprintEncrypter,
    @Suppress("UNUSED_PARAMETER") decrypter: FingerprintDecrypter,
) {
    fun isSupported(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            context.getSystemService(BiometricManager::class.java)
                ?.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS

    fun isEnabled(): Boolean = storage.hasCredentials()

    /** Turns fingerprint login on for [id], keeping [secret] encrypted. */
    fun enable(id: String?, secret: String) {
        storage.save(id, encrypter.encrypt(secret))
    }
}
