package zaltevel.rest.api.models.response

/** Credentials issued by an OAuth service: the token that later calls carry. */
class CredentialsResponse : GenericResponse() {
    var accessToken: String? = null
}
