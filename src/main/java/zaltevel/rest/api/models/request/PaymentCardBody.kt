package zaltevel.rest.api.models.request

/**
 * A change to a stored card: its new [expiry], as "MM-yyyy".
 */
class PaymentCardBody {
    var expiry: String? = null
}
