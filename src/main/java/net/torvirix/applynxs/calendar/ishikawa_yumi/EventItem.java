package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.util.Date;

/**
 * One schedule-list row: a day header (date, weekday, holiday) with that day's first event, or a
 * further event of that day.
 */
public final class EventItem {
    Date date;
    int dateKey;
    String title;
    String weekdayText;
    int dayOfWeek;
    boolean dayHeader;
    AlarmEntry alarm;
    boolean holiday;

    public EventItem() {
        this.holiday = false;
    }
}
