package zaltevel.rest.api.models.request

/**
 * A zero-value authorisation of the card [token], as the payment service provider [psp] takes it,
 * under the merchant's MIT credentials [mitAuthToken]; [threeDsResult] is the card issuer's
 * authentication value after a 3-D Secure challenge.
 */
class ZeroAuthBody {
    var token: String? = null
    var psp: String? = null
    var oosFlag: String? = null
    var merchantAccount: String? = null
    var country: String? = null
    var mitAuthToken: String? = null
    var threeDsResult: String? = null
}
