/*
 * Answer carrying a single zone, held as a VehicleSummary and null until set.
 */
package zaltevel.rest.api.models.response

import zaltevel.rest.api.models.data.VehicleSummary

class ZoneResponse : GenericResponse() {
    var zone: VehicleSummary? = null
}
