package zaltevel.rest.api.models.request

/**
 * Registers the vehicles [vrms] for autopay with an operator, paid by the card [paymentMethodId].
 */
class AutopayRegistrationBody(
    var operatorId: Int = 0,
    var vrms: List<String> = emptyList(),
    var paymentMethodId: String? = null,
)
