package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

/**
 * The holidays of the device's holiday calendar, by yyyymmdd.
 */
public final class HolidayHelper {
    /**
     * load replaces the map whole instead of changing it in place, so a reader sees either the old
     * map or the new one.
     */
    private static HashMap<Integer, String> holidays = new HashMap<Integer, String>();

    // reads the events of the holiday calendar (all-day, so their date is the UTC date)
    final void load(Context context, String calendarId) {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        // With no holiday calendar, the map becomes empty.
        if (calendarId != null) {
            Cursor cursor = context.getContentResolver().query(Uri.parse(CalendarUriProvider.getEventsUri()),
                    new String[] { "dtstart", "title" }, "calendar_id = ? and deleted = ?", new String[] { calendarId, "0" }, null);
            while (cursor.moveToNext())
                map.put(DateUtil.toLocalDateInt(cursor.getLong(0), "UTC", "UTC"), cursor.getString(1));
            cursor.close();
        }
        holidays = map;
    }

    static boolean isHoliday(int dateInt) {
        return holidays.containsKey(dateInt);
    }

    // null when the day is no holiday
    static String getHolidayName(int dateInt) {
        return holidays.get(dateInt);
    }
}
