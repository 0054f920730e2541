package zaltevel.rest.api.models.data

/**
 * How busy a zone is: [level] 3 is quiet, 2 moderate, 1 busy.
 */
class Congestion {
    var level: Int? = null
}
