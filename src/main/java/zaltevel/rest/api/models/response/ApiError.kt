package zaltevel.rest.api.models.response

/**
 * One error reported by the API: a numeric code and a message to show.
 */
class ApiError {
    var code: Int = 0
    var message: String = ""
}
