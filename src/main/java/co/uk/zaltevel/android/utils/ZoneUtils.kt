/*
 * Builds display text for zones: a label from a zone summary's number, name and location through
 * string resources, a check of the emission type code against the ULEZ value, and fixed words for
 * congestion levels. zoneLabel only forwards the summary's three fields to locationName, so both
 * give the same text for the same values.
 */
package co.uk.zaltevel.android.utils

import android.content.Context
import androidx.annotation.Keep
import co.uk.zaltevel.android.R
import co.uk.zaltevel.android.common.EmissionType
import zaltevel.rest.api.models.data.Congestion
import zaltevel.rest.api.models.data.VehicleSummary

class ZoneUtils {
    fun zoneLabel(context: Context, zone: VehicleSummary): String {
        return locationName(context, zone.zoneNumber, zone.zoneName, zone.zoneLocation)
    }

    fun locationName(
        context: Context,
        zoneNumber: String?,
        zoneName: String?,
        zoneLocation: String?
    ): String {
        // Example: the name "High Street Car Park" with the location "High Street" uses the
        // two-argument string, since contains is a case-sensitive match on the whole location. The
        // location "Soho" uses the three-argument string.
        return when {
            // The location is left out when it is missing or already part of the zone name
            zoneLocation.isNullOrEmpty() || zoneName.isNullOrEmpty() || zoneName.contains(zoneLocation) ->
                context.getString(
                    R.string.session_details_location_name_no_location,
                    zoneNumber,
                    zoneName
                )
            else -> context.getString(
                R.string.session_details_location_name,
                zoneNumber,
                zoneName,
                zoneLocation
            )
        }
    }

    fun isUlezZone(zone: VehicleSummary): Boolean {
        // A null emission type gives false.
        zone.emissionType?.let {
            return (it.code == EmissionType.ULEZ.value)
        }
        return false
    }

    fun congestionLabel(congestion: Congestion?): String {
        // A null congestion and any level outside 1 to 3, such as 0 or 4, give "Unknown". Lower
        // numbers mean busier.
        return when (congestion?.level) {
            3 -> {
                "Quiet"
            }
            2 -> {
                "Moderate"
            }
            1 -> {
                "Busy"
            }
            else -> {
                "Unknown"
            }
        }
    }

    fun isModerate(congestionLevel: Int?): Boolean = congestionLevel == 2

    @Keep
    companion object
}
