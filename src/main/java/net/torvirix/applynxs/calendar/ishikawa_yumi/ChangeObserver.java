/*
 * A content observer that asks CalendarController to refresh in the background when watched data
 * changes, but only while a month is set and AppSettings.syncEnabled is nonzero.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.Date;

final class ChangeObserver extends ContentObserver {
    final CalendarController owner;
    Long lastRefreshTime;

    public ChangeObserver(CalendarController calendarController, Handler handler) {
        super(handler);
        this.owner = calendarController;
        this.lastRefreshTime = Long.valueOf(0L);
    }

    public final void onChange(boolean selfChange) {
        if (owner.month != null && AppSettings.syncEnabled != 0) {
            Long currentTime = Long.valueOf(new Date().getTime());
            Long elapsedTime = Long.valueOf(currentTime.longValue() - this.lastRefreshTime.longValue());
            // A refresh runs when AppSettings is ready or when at least 3000 ms have passed since
            // this observer's last refresh. Clearing ready first means changes within those 3
            // seconds are skipped unless ready is set again.
            if ((AppSettings.isReady() || elapsedTime.longValue() >= 3000L) && owner.rootView != null) {
                AppSettings.setReady(false);
                this.lastRefreshTime = currentTime;
                owner.refreshInBackground();
            }
        }
    }
}
