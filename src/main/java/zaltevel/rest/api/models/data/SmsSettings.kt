package zaltevel.rest.api.models.data

/**
 * Which parking events the user gets an SMS for.
 */
class SmsSettings {
    var startParking: Boolean? = null
    var expiryReminder: Boolean? = null
    var stopParking: Boolean? = null
}
