package zaltevel.rest.api.models.response

/**
 * The answer to a registration: the new session token and the device registered for the user.
 */
class UserResponse : GenericResponse() {
    var token: String? = null
    var device: Device? = null

    class Device {
        var id: String? = null
    }
}
