package zaltevel.rest.api.models.data

import java.io.Serializable

/**
 * A zone: its number, name, location, emission type and how busy it is.
 */
class VehicleSummary : Serializable {
    var zoneNumber: String? = null
    var zoneName: String? = null
    var zoneLocation: String? = null
    var emissionType: Emission? = null
    var congestion: Congestion? = null

    /** The emission scheme in force in the zone, by its [code]. */
    class Emission : Serializable {
        var code: String? = null
    }
}
