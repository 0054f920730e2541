/*
 * The user's stored cards in the shared envelope; empty until set.
 */
package zaltevel.rest.api.models.response

import zaltevel.rest.api.models.data.PaymentCard

class PaymentMethodsResponse : GenericResponse() {
    var cards: List<PaymentCard> = emptyList()
}
