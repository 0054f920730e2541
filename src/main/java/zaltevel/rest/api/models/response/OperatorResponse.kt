/*
 * One operator's details inside the shared response envelope.
 */
package zaltevel.rest.api.models.response

import zaltevel.rest.api.models.data.OperatorDetails

class OperatorResponse : GenericResponse() {
    var operatorDetails: OperatorDetails? = null
}
