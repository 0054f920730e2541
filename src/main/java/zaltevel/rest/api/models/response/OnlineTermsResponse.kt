package zaltevel.rest.api.models.response

/** The pages of the online terms in force: the terms of service, then the privacy policy. */
class OnlineTermsResponse : GenericResponse() {
    var urls: List<String> = emptyList()
}
