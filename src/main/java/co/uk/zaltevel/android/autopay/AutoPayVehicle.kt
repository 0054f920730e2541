/*
 * Pairs a vehicle with a mutable flag recording whether it is selected.
 */
package co.uk.zaltevel.android.autopay

import zaltevel.rest.api.models.data.Vehicle

data class AutoPayVehicle(val vehicle: Vehicle, var selected: Boolean)
