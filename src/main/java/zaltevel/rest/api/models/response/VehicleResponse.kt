/*
 * Answer carrying a single Vehicle, which stays null until the answer sets it.
 */
package zaltevel.rest.api.models.response

import zaltevel.rest.api.models.data.Vehicle

class VehicleResponse : GenericResponse() {
    var vehicle: Vehicle? = null
}
