/*
 * The shared response envelope with an added free-text error description.
 */
package zaltevel.rest.api.models.response

class ErrorResponse : GenericResponse() {
    var description: String? = null
}
