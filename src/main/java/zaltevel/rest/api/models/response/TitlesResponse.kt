package zaltevel.rest.api.models.response

/**
 * The personal titles a user can choose from.
 */
class TitlesResponse : GenericResponse() {
    var titles: List<String>? = null
}
