/*
 * Whether a checked identifier is free; false unless the response sets it.
 */
package zaltevel.rest.api.models.response

class IdentifierAvailabilityResponse : GenericResponse() {
    var isAvailable: Boolean = false
}
