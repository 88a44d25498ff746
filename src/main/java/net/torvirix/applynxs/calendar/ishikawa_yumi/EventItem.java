package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.util.Date;

/**
 * One event occurrence; notified starts false so the alarm is still pending.
 */
public final class EventItem {
    Date date;
    int type;
    String title;
    String location;
    int repeat;
    boolean allDay;
    AlarmEntry alarm;
    boolean notified;

    public EventItem() {
        this.notified = false;
    }
}
