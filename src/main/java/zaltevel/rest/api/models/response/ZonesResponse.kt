/*
 * Answer of searchZones: the matching zones as VehicleSummary items, null until set.
 */
package zaltevel.rest.api.models.response

import zaltevel.rest.api.models.data.VehicleSummary

class ZonesResponse : GenericResponse() {
    var zones: List<VehicleSummary>? = null
}
