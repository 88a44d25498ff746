package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Context;

import java.util.ArrayList;

/**
 * Reads the rows of the app's own table (CalendarEvent). Rows are taken whole: AlarmMerger keeps
 * the occurrences of each row that fall in the range.
 */
public final class EventQuery {
    private EventStore store;

    EventQuery(Context context) {
        store = new EventStore(context);
    }

    final void queryEvents(ArrayList out, long start, long end) {
        store.queryEvents(null, CalendarSync.EVENT_COLUMNS, out);
    }

    // rows with a notification (EventStore's selection takes no arguments, so they are kept here)
    final void queryNotifiedEvents(ArrayList out, Long start, Long end) {
        // A notification time of 0 means none. The rows are read into a new list, so only notified
        // rows reach out.
        for (Object event : store.queryEvents(null, CalendarSync.EVENT_COLUMNS, new ArrayList()))
            if (((CalendarEvent) event).getNotificationTime() != 0)
                out.add(event);
    }
}
