/*
 * Orders parking sessions by session date, earliest first, comparing epoch milliseconds from
 * SessionDateUtil. A session with no date counts as Long.MAX_VALUE, so it sorts after every dated
 * session, and two undated sessions compare as equal.
 */
package co.uk.zaltevel.android.comparators;

import co.uk.zaltevel.android.utils.SessionDateUtil;

import java.util.Comparator;
import java.util.Date;

import zaltevel.rest.api.models.data.ParkingSession;

public class DateAscComparator implements Comparator<ParkingSession> {
    private SessionDateUtil dateUtil = new SessionDateUtil();

    @Override
    public int compare(ParkingSession lhs, ParkingSession rhs) {
        long lhsDate;
        long rhsDate = Long.MAX_VALUE;
        Date lhsDateTime = this.dateUtil.getSessionDate(lhs);
        if (lhsDateTime == null) {
            lhsDate = Long.MAX_VALUE;
        } else {
            lhsDate = lhsDateTime.getTime();
        }
        Date rhsDateTime = this.dateUtil.getSessionDate(rhs);
        if (rhsDateTime != null) {
            rhsDate = rhsDateTime.getTime();
        }
        // For example, lhs at 1000 ms against an undated rhs (MAX_VALUE) returns -1, which puts
        // the dated session first.
        if (lhsDate < rhsDate) {
            return -1;
        }
        if (lhsDate > rhsDate) {
            return 1;
        }
        return 0;
    }
}
