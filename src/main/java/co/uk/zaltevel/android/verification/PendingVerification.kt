package co.uk.zaltevel.android.verification

import co.uk.zaltevel.android.parcels.RegistrationDetails

/**
 * A code sent to [details]' number that can still be typed in until [expiresAt] (ms).
 */
class PendingVerification(val attempt: Int, val expiresAt: Long, val details: RegistrationDetails?)
