package co.uk.zaltevel.android.fingerprint

/**
 * The counterpart of [FingerprintEncrypter], handed to [FingerprintHelper].
 */
class FingerprintDecrypter
