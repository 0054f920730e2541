package zaltevel.rest.api.models.request

/**
 * Asks for a verification code to be sent by SMS to [phoneNumber].
 */
class MobileVerificationBody {
    var phoneNumber: String? = null
    var providerId: String? = null
    var smsHash: String? = null
}
