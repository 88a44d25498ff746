package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The merged entries of a range (AlarmQuery + AlarmMerger), answered per day or window.
 */
public final class AlarmQueueImpl implements AlarmQueue {
    private ArrayList<AlarmEntry> entries;

    AlarmQueueImpl(ArrayList<AlarmEntry> entries) {
        this.entries = entries;
    }

    // entries touching [start, end), by start time; repeating app rows give each occurrence
    public final ArrayList<AlarmEntry> getAlarmsBetween(long start, long end) {
        ArrayList<AlarmEntry> list = new ArrayList<AlarmEntry>();
        for (AlarmEntry entry : entries) {
            // Only app rows with no device event and repeat code 1 to 5 are expanded; every other
            // entry counts at most once.
            if (entry.recurrence == null && entry.event.getRepeatCode() >= 1 && entry.event.getRepeatCode() <= 5)
                AlarmMerger.addOccurrences(list, entry, start, end);
            else if (overlaps(entry, start, end))
                list.add(entry);
        }
        Collections.sort(list, new Comparator<AlarmEntry>() {
            public int compare(AlarmEntry a, AlarmEntry b) {
                return a.startTime.compareTo(b.startTime);
            }
        });
        return list;
    }

    static boolean overlaps(AlarmEntry entry, long start, long end) {
        // all-day entries end at 00:00 standard time, which is 01:00 of the next day in DST
        long last = entry.allDay == 1 ? entry.endTime - 3600000L : entry.endTime;
        // The end is exclusive: an entry from 10:00 to 11:00 does not touch a range starting at
        // 11:00, since 11:00 > 11:00 is false.
        return entry.startTime < end && (entry.startTime >= start || last > start);
    }
}
