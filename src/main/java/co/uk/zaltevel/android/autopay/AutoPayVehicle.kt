package co.uk.zaltevel.android.autopay

import rest.api.client.core.data.remote.model.entity.Vehicle

/**
 * selected is a var so it can be changed after construction.
 */
data class AutoPayVehicle(val vehicle: Vehicle, var selected: Boolean)
