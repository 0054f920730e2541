/*
 * The user's vehicles, starting as an empty list, plus the optional default vehicle's id.
 */
package zaltevel.rest.api.models.response

import zaltevel.rest.api.models.data.Vehicle

class VehiclesResponse : GenericResponse() {
    var vehicles: ArrayList<Vehicle> = ArrayList()
    var defaultVehicleId: String? = null
}
