package zaltevel.rest.api.models.response

import zaltevel.rest.api.models.data.DeleteReasonItem

/** The reasons a user may give for deleting the account. */
class DeleteAccountReasonsResponse : GenericResponse() {
    var reasons: List<DeleteReasonItem> = emptyList()
}
