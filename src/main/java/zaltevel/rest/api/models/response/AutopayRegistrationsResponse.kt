package zaltevel.rest.api.models.response

import zaltevel.rest.api.models.data.AutopayRegistration

/** The user's autopay registrations, one an operator. */
class AutopayRegistrationsResponse : GenericResponse() {
    var registrations: List<AutopayRegistration> = emptyList()
}
