/*
 * Change notifications arrive on the supplied Handler and are forwarded to
 * AlarmService.scheduleAlarms, so a burst of provider changes leads to one reschedule.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.Date;

/**
 * Reschedules the alarms when calendar data changes, at most once every 3 seconds.
 */
final class AlarmChangeObserver extends ContentObserver {

    final AlarmService service;

    /**
     * Wall-clock ms of the last forwarded change; starting at 0 lets the first change through.
     */
    Long lastChangeTime;

    public AlarmChangeObserver(AlarmService service, Handler handler) {
        super(handler);
        this.service = service;
        lastChangeTime = 0L;
    }

    @Override
    public final void onChange(boolean selfChange) {
        Long nowTime = (new Date()).getTime();
        // A dropped change does not move lastChangeTime, so the 3000 ms window counts from the
        // last forwarded change, not the latest notification.
        if (nowTime - lastChangeTime >= 3 * 1000) {
            lastChangeTime = nowTime;
            service.scheduleAlarms();
        }
    }
}
