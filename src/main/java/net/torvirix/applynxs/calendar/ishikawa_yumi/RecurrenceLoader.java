package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Context;

/**
 * Reloads a device calendar event (CalendarSync.findEvent).
 */
public final class RecurrenceLoader {
    /**
     * Only the static load is used, and no instance is ever made.
     */
    private RecurrenceLoader() {
    }

    // null when the event is missing or deleted
    static RecurrenceInfo load(Context context, String eventId) {
        return new CalendarSync(context).findEvent(eventId);
    }
}
