package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.util.ArrayList;

/**
 * Occurrences of a month or of the alarm window, answered by range.
 */
public interface AlarmQueue {
    /**
     * Entries touching [start, end), in milliseconds, sorted by start time.
     */
    ArrayList<AlarmEntry> getAlarmsBetween(long start, long end);
}
