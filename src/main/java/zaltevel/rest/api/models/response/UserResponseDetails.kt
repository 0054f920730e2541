package zaltevel.rest.api.models.response

import zaltevel.rest.api.models.data.SmsSettings

/**
 * The signed-in user's details.
 */
class UserResponseDetails : GenericResponse() {
    var smsSettings: SmsSettings = SmsSettings()
}
