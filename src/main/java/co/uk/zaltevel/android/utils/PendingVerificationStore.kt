package co.uk.zaltevel.android.utils

import co.uk.zaltevel.android.verification.PendingVerification

/**
 * Holds the verification in progress, if any.
 */
object PendingVerificationStore {
    private var pending: PendingVerification? = null

    @JvmStatic
    fun save(verification: PendingVerification?) {
        pending = verification
    }
}
