package zaltevel.rest.api.models.data

/**
 * The consents a user gives at registration.
 */
class UserConsent {
    var marketing: Boolean = false
    var terms: Boolean = false
}
