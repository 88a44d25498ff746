/*
 * Reloads ScListAct's whole loaded range when the observed content changes, but only while
 * syncEnabled is non-zero. A change that comes within 3 seconds of the last accepted one is
 * dropped, unless AppSettings reports that a refresh is in progress; that flag is then cleared.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.Date;

final class CalendarChangeObserver extends ContentObserver {



    final ScListAct activity;

    Long lastChangeTime;



    public CalendarChangeObserver(ScListAct activity, Handler handler) {

        super(handler);

        this.activity = activity;

        // Zero, so the first change is always past the 3-second gap.
        lastChangeTime = 0L;

    }



    @Override
    public final void onChange(boolean selfChange) {

        if (AppSettings.syncEnabled != 0) {

            Long nowTime = (new Date()).getTime();

            Long timeDiff = nowTime - lastChangeTime;

            // Example: a change 2,000 ms after the last accepted one is skipped, while one at
            // 3,000 ms reloads.
            if (AppSettings.isRefreshing() || timeDiff >= 3 * 1000) {

                AppSettings.setRefreshing(false);

                lastChangeTime = nowTime;

                // the whole loaded range is reloaded, so its build replaces the list
                activity.pendingRefresh = true;

                activity.loadRange(activity.minTime, activity.maxTime);

            }

        }

    }

}
