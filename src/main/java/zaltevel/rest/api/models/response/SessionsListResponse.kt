/*
 * Parking sessions in the shared envelope; null, not empty, until set.
 */
package zaltevel.rest.api.models.response

import zaltevel.rest.api.models.data.ParkingSession

class SessionsListResponse : GenericResponse() {
    var sessions: List<ParkingSession>? = null
}
