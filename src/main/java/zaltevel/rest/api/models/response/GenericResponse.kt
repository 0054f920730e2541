package zaltevel.rest.api.models.response

/**
 * The envelope every API response shares.
 */
open class GenericResponse {
    var isSuccess: Boolean = false
    var message: String? = null
    var errors: List<ApiError>? = null
}
