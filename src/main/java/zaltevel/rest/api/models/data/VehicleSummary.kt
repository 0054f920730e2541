package zaltevel.rest.api.models.data

import java.io.Serializable

/**
 * A zone: its number, name and location.
 */
class VehicleSummary : Serializable {
    var zoneNumber: String? = null
    var zoneName: String? = null
    var zoneLocation: String? = null
}
