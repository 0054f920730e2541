/*
 * The vehicle registration marks, which may include nulls, and card an autopay change sends.
 */
package zaltevel.rest.api.models.request

class AutopayUpdateBody(
    var vrms: List<String?> = emptyList(),
    var paymentMethodId: String? = null,
)
