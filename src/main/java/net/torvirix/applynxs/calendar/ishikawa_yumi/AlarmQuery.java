/*
 * Reads the provider's instances for [start, end), sorted by begin. Each row becomes an AlarmEntry
 * holding its display fields and a RecurrenceInfo for its parent event. AlarmMerger later matches
 * that RecurrenceInfo's id against the app's own rows.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * Reads the device calendar's instances in a range.
 */
public final class AlarmQuery {
    private AlarmQuery() {
    }

    static ArrayList<AlarmEntry> query(ContentResolver resolver, long start, long end) {
        ArrayList<AlarmEntry> list = new ArrayList<AlarmEntry>();
        // the event columns by their position in CalendarSync's lists (names changed with API 14)
        String[] columns = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? CalendarSync.LEGACY_COLUMNS : CalendarSync.MODERN_COLUMNS;
        // Cursor indexes below follow this array: 0 begin, 1 end, 2 event_id, then the picked
        // event columns. Both CalendarSync lists are indexed by the same numbers, so they must
        // keep their columns in the same positions.
        String[] projection = { "begin", "end", "event_id", columns[12], columns[20], columns[16], columns[23], columns[3], columns[11], columns[34],
                columns[19], columns[15], columns[5], columns[22], columns[17] };
        // Devices before API 8 use the older provider authority. The range goes into the path as
        // start and end in ms.
        Uri uri = Uri.parse((Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? "content://calendar" : "content://com.android.calendar")
                + "/instances/when/" + start + "/" + end);
        Cursor cursor = resolver.query(uri, projection, null, null, "begin");
        String local = TimeZone.getDefault().getID();
        while (cursor.moveToNext()) {
            AlarmEntry entry = new AlarmEntry();
            // Column 6 is read twice: as an int here to pick the all-day handling, and as a string
            // for info.allDay below.
            entry.allDay = cursor.getInt(6);
            entry.startTime = cursor.getLong(0);
            entry.endTime = cursor.getLong(1);
            if (entry.allDay == 1) {
                // all-day instances lie on UTC days; kept on the same local days
                entry.startTime = DateUtil.convertTimeZone(entry.startTime, local, "UTC");
                entry.endTime = DateUtil.convertTimeZone(entry.endTime, local, "UTC");
            }
            entry.title = cursor.getString(3);
            entry.location = cursor.getString(4);
            entry.description = cursor.getString(5);
            // The trigger starts at the (possibly converted) occurrence start. Mode mirrors
            // allDay, so an all-day instance gets mode 1.
            entry.triggerTime = entry.startTime;
            entry.mode = entry.allDay;
            RecurrenceInfo info = new RecurrenceInfo();
            // The event id from the instances row is what merge compares with an app row's
            // g_event_id.
            info.id = cursor.getString(2);
            info.title = entry.title;
            info.allDay = cursor.getString(6);
            info.rrule = cursor.getString(7);
            info.dtstart = cursor.getString(8);
            info.eventTimezone = cursor.getString(9);
            info.calendarId = cursor.getString(10);
            info.syncId = cursor.getString(11);
            info.hasAlarm = cursor.getString(12);
            info.accessLevel = cursor.getInt(13);
            info.accountName = cursor.getString(14);
            info.parseRule();
            entry.recurrence = info;
            list.add(entry);
        }
        cursor.close();
        return list;
    }
}
