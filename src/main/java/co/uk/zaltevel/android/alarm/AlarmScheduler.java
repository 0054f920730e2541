/*
 * Replaces the one scheduled broadcast alarm with an alarm timed to the first session's date. It
 * builds a PendingIntent whose action is this class's simple name, cancels any alarm already set
 * with it, then sets a 30-second window that starts at that date.
 */
package co.uk.zaltevel.android.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import co.uk.zaltevel.android.utils.SessionDateUtil;

import java.util.Date;
import java.util.List;

import zaltevel.rest.api.models.data.ParkingSession;

public class AlarmScheduler {
    public static void schedule(Context context, List<ParkingSession> sessions) {
        PendingIntent pendingIntent;
        AlarmManager manager = (AlarmManager) context.getSystemService("alarm");
        // A null or empty list returns without cancelling anything, so an alarm set by an earlier
        // call stays in place.
        if (sessions != null && !sessions.isEmpty()) {
            // The action string and request code 42 must stay the same across calls, because
            // PendingIntents match on them, and that match is what lets cancel() remove the
            // earlier alarm.
            Intent intent = new Intent(AlarmScheduler.class.getSimpleName());
            if (Build.VERSION.SDK_INT >= 23) {
                pendingIntent = PendingIntent.getBroadcast(context, 42, intent, 335544320);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, 42, intent, 268435456);
            }
            manager.cancel(pendingIntent);
            // Only element 0 is used, so the caller's list order decides which session sets the
            // alarm.
            Date sessionDate = new SessionDateUtil().getSessionDate(sessions.get(0));
            // With no date, the earlier alarm is still cancelled but nothing replaces it.
            if (sessionDate != null) {
                // Let the alarm fire anywhere within 30 seconds of the session date.
                long thirtySecondsMillis = 30000L;
                manager.setWindow(1, sessionDate.getTime(), thirtySecondsMillis, pendingIntent);
            }
        }
    }
}
