package co.uk.zaltevel.android.utils

import java.util.Date
import zaltevel.rest.api.models.data.ParkingSession

/**
 * The dates of a parking session: when it starts and when it expires; null where the session
 * has none.
 */
class SessionDateUtil {

    fun getSessionDate(session: ParkingSession): Date? = session.startTime?.let(::Date)

    fun getExpiryDate(session: ParkingSession): Date? = session.endTime?.let(::Date)
}
