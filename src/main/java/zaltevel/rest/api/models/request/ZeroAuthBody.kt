package zaltevel.rest.api.models.request

/**
 * A zero-value authorisation of the card [token], as the payment service provider [psp] takes it.
 */
class ZeroAuthBody {
    var token: String? = null
    var psp: String? = null
    var oosFlag: String? = null
    var merchantAccount: String? = null
    var country: String? = null
}
