/*
 * Carries a stored card's identifiers, type, last digits, expiry, autopay state and the autopay
 * registrations that charge it.
 */
package zaltevel.rest.api.models.data

import java.io.Serializable

/**
 * A stored payment card; [expiryDate] is "MM-yyyy" or "MMYY".
 */
class PaymentCard : Serializable {
    var cardId: String? = null
    var paymentMethodId: String? = null
    var token: String? = null
    var cardType: String? = null
    var lastDigits: String? = null
    /**
     * Empty rather than null until set.
     */
    var expiryDate: String = ""
    var isAutoPayEnabled: Boolean = false
    var isZeroAuthExempt: Boolean = false
    var autoPayRegistrations: List<AutopayRegistration>? = null
}
