package zaltevel.rest.api.models.response

/** A 3-D Secure setup token: the session a card check and its challenge run in. */
class SetupTokensResponse : GenericResponse() {
    var sessionId: String? = null
}
