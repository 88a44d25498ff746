package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.io.Serializable;

/**
 * One occurrence of an event in a date range: a device calendar instance and/or a row of the
 * app's own table. It travels in Intent extras, so it is Serializable.
 */
public final class AlarmEntry implements Serializable {
    // linked row of the app's own table (mark, notification, sound, repeat code), or null
    public CalendarEvent event;
    // the device calendar event, or null for a row kept only in the app
    public RecurrenceInfo recurrence;
    /**
     * Milliseconds since the epoch; endTime is exclusive, as AlarmQueueImpl.overlaps compares it.
     */
    public Long startTime;
    public Long endTime;
    // 1 = all day
    public int allDay;
    public String title;
    public String location;
    public String description;
    // the occurrence's start; mode 1 for all-day (AlarmScheduler moves it back 1 h in DST)
    public long triggerTime;
    public int mode;
}
