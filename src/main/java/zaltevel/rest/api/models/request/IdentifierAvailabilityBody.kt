package zaltevel.rest.api.models.request

/**
 * A mobile number or email address to check against existing accounts.
 */
class IdentifierAvailabilityBody(var identifier: String? = null)
