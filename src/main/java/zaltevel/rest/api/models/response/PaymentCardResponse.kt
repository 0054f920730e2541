/*
 * One stored payment card inside the shared response envelope.
 */
package zaltevel.rest.api.models.response

import zaltevel.rest.api.models.data.PaymentCard

class PaymentCardResponse : GenericResponse() {
    var paymentCard: PaymentCard? = null
}
