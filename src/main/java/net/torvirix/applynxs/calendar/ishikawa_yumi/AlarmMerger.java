package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Joins the app's own rows with the device calendar's instances.
 */
public final class AlarmMerger {
    private AlarmMerger() {
    }

    /**
     * Links each app row to the instances of its device event (g_event_id); a row without one
     * becomes an entry of its own, expanded to its occurrences by AlarmQueueImpl.
     */
    static void merge(ArrayList alarms, ArrayList events) {
        // Only the device instances present on entry are matched; rows appended in this loop are
        // never linked.
        int instances = alarms.size();
        for (int i = 0; i < events.size(); i++) {
            CalendarEvent event = (CalendarEvent) events.get(i);
            if (event.getGoogleEventId() == null) {
                alarms.add(entryOf(event, event.getStartDate().getTime()));
                continue;
            }
            // An event may have several instances; every matching instance gets this row.
            for (int k = 0; k < instances; k++)
                if (event.getGoogleEventId().equals(((AlarmEntry) alarms.get(k)).recurrence.id))
                    ((AlarmEntry) alarms.get(k)).event = event;
        }
    }

    // the occurrence of an app row starting at start
    private static AlarmEntry entryOf(CalendarEvent event, long start) {
        AlarmEntry entry = new AlarmEntry();
        entry.event = event;
        entry.allDay = event.getAllDayCode();
        entry.startTime = start;
        // an all-day row ends on its last day; the entry ends at the start of the next
        entry.endTime = start + event.getEndDate().getTime() - event.getStartDate().getTime() + (event.isAllDay() ? 86400000L : 0L);
        entry.title = event.getTitle();
        entry.location = event.getLocation();
        entry.description = event.getMemo();
        entry.triggerTime = start;
        entry.mode = entry.allDay;
        return entry;
    }

    /**
     * Adds the occurrences of an app row with repeat code 1 daily, 2 weekdays, 3 weekly,
     * 4 monthly or 5 yearly that touch [start, end), up to its until (ms, or null).
     */
    static void addOccurrences(ArrayList<AlarmEntry> out, AlarmEntry series, long start, long end) {
        int code = series.event.getRepeatCode();
        String until = series.event.getUntil();
        long first = series.startTime;
        long span = series.endTime - first;
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(first);
        int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
        int step = code == 3 ? 7 : 1;
        // daily and weekly rows begin shortly before the range rather than at their first day
        int k = code <= 3 ? (int) Math.max(0L, (start - span - first) / (step * 86400000L) - 1) : 0;
        for (; ; k++) {
            day.setTimeInMillis(first);
            // Always added to first, not to the previous occurrence, so a clamped short month does
            // not shift later dates.
            day.add(code == 4 ? Calendar.MONTH : code == 5 ? Calendar.YEAR : Calendar.DATE, k * step);
            long time = day.getTimeInMillis();
            // The loop ends only here, when an occurrence reaches end or passes until.
            if (time >= end || (until != null && time > Long.parseLong(until))) break;
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            if (code == 2 && (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY)) continue;
            // months (or years) without the first day's date have no occurrence
            if (code >= 4 && day.get(Calendar.DAY_OF_MONTH) != dayOfMonth) continue;
            AlarmEntry entry = entryOf(series.event, time);
            // Early occurrences may end before start; only those touching the range are kept.
            if (AlarmQueueImpl.overlaps(entry, start, end)) out.add(entry);
        }
    }
}
