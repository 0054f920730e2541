package zaltevel.rest.api.models.data

import java.io.Serializable

/**
 * How busy a zone is: [level] 3 is quiet, 2 moderate, 1 busy.
 */
class Congestion : Serializable {
    var level: Int? = null
}
