/*
 * Holds the user's SMS settings, which default to a new SmsSettings, and an optional name.
 */
package zaltevel.rest.api.models.response

import zaltevel.rest.api.models.data.SmsSettings
import zaltevel.rest.api.models.request.UserNameBody

/**
 * The signed-in user's details.
 */
class UserResponseDetails : GenericResponse() {
    var smsSettings: SmsSettings = SmsSettings()
    var name: UserNameBody? = null
}
