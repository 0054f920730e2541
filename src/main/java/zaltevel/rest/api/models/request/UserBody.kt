/*
 * Every field starts null; consents and name hold nested objects rather than flat fields.
 */
package zaltevel.rest.api.models.request

import zaltevel.rest.api.models.data.UserConsent

/**
 * The user's details, sent to register the account.
 */
class UserBody {
    var phoneNumber: String? = null
    var email: String? = null
    var password: String? = null
    var country: String? = null
    var consents: UserConsent? = null
    var providerId: String? = null
    var verificationCode: String? = null
    var name: UserNameBody? = null
}
