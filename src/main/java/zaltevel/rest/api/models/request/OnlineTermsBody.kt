package zaltevel.rest.api.models.request

/** The user accepts the online terms in force in [countryCode]. */
class OnlineTermsBody(val countryCode: String)
