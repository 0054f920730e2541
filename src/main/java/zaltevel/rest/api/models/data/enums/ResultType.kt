package zaltevel.rest.api.models.data.enums

/**
 * The kind of place a search suggestion is; stored with recent searches by its name.
 */
enum class ResultType { PLACE, POSTCODE }
