package zaltevel.rest.api.models.data

import java.io.Serializable

/**
 * The user's autopay with one operator: the vehicles it covers and the card it charges.
 */
class AutopayRegistration : Serializable {
    var operatorId: Int = 0
    var vehicles: List<Vehicle> = emptyList()
    var paymentCard: PaymentCard? = null
}
