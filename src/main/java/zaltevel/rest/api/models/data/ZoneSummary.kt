package zaltevel.rest.api.models.data

/**
 * A zone as the zones service lists it.
 */
class ZoneSummary
