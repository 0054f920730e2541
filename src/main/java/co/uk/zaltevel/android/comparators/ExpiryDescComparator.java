/*
 * Orders parking sessions by expiry date, latest first, by comparing rhs against lhs. A missing
 * expiry counts as Long.MAX_VALUE, the latest possible time, so such sessions sort before every
 * session with an expiry, and two of them compare as equal.
 */
package co.uk.zaltevel.android.comparators;

import co.uk.zaltevel.android.utils.SessionDateUtil;

import java.util.Comparator;
import java.util.Date;

import zaltevel.rest.api.models.data.ParkingSession;

public class ExpiryDescComparator implements Comparator<ParkingSession> {
    private SessionDateUtil dateUtil = new SessionDateUtil();

    @Override
    public int compare(ParkingSession lhs, ParkingSession rhs) {
        long lhsDate;
        long rhsDate = Long.MAX_VALUE;
        Date lhsDateTime = this.dateUtil.getExpiryDate(lhs);
        if (lhsDateTime == null) {
            lhsDate = Long.MAX_VALUE;
        } else {
            lhsDate = lhsDateTime.getTime();
        }
        Date rhsDateTime = this.dateUtil.getExpiryDate(rhs);
        if (rhsDateTime != null) {
            rhsDate = rhsDateTime.getTime();
        }
        // For example, lhs with no expiry (MAX_VALUE) against rhs at 5000 ms gives rhsDate <
        // lhsDate, so the result is -1 and the session without an expiry comes first.
        if (rhsDate < lhsDate) {
            return -1;
        }
        if (rhsDate > lhsDate) {
            return 1;
        }
        return 0;
    }
}
