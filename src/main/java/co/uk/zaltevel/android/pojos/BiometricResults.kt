package co.uk.zaltevel.android.pojos

/**
 * The outcome of offering fingerprint login.
 */
class BiometricResults(val isSuccess: Boolean)
