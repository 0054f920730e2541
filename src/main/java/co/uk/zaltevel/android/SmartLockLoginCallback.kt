package co.uk.zaltevel.android

import co.uk.zaltevel.android.managers.SmartLockManager

/**
 * After a new account's login is saved to Smart Lock the app goes on; if it could not be saved,
 * fingerprint login is offered instead.
 */
class SmartLockLoginCallback(
    private val activity: VerifyMobileActivity,
    private val phoneNumber: String?,
    private val encodedPassword: String?,
) : SmartLockManager.Callback {
    override fun onSaved() {
        activity.openNextScreen()
    }

    override fun onFailed() {
        VerifyMobileActivity.requestFingerprintOffer(activity, phoneNumber, encodedPassword)
    }
}
