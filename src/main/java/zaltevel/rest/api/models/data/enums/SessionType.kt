package zaltevel.rest.api.models.data.enums

/**
 * The kind of parking sessions listed by the sessions endpoints; the name is the path segment.
 */
enum class SessionType { ACTIVE }
