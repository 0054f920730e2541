package co.uk.zaltevel.android.roomdb

/**
 * Where the user left the car during a session: the session's zone and the place they noted.
 */
data class ZoneEntity(val sessionId: String, val zoneNumber: String?, val location: String)
