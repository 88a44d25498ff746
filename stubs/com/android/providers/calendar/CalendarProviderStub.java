/*
 * Stand-in for the device's calendar provider (authority com.android.calendar): calendars, events
 * (read with their calendar's columns) and instances/when/<begin>/<end>, kept in an in-memory
 * SQLite database. Repeating events are expanded from their RRULE (FREQ DAILY, WEEKLY, MONTHLY,
 * YEARLY with INTERVAL, COUNT, UNTIL, BYDAY, BYMONTHDAY). An exception row (original_sync_id +
 * originalInstanceTime) replaces that one instance and shows nothing when canceled (eventStatus
 * 2). A deleted event is only marked `deleted`, as for a synced account; a new event gets a
 * _sync_id at once, as the account's sync would give it.
 */
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class CalendarProviderStub extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("create table calendars (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT,"
                        + " _sync_id TEXT, name TEXT, calendar_displayName TEXT, calendar_color INTEGER,"
                        + " calendar_access_level INTEGER, sync_events INTEGER, calendar_location TEXT,"
                        + " calendar_timezone TEXT, ownerAccount TEXT, visible INTEGER DEFAULT 1)");
                d.execSQL("create table events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT,"
                        + " eventLocation TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT,"
                        + " eventTimezone TEXT, allDay INTEGER DEFAULT 0, rrule TEXT, rdate TEXT, exrule TEXT,"
                        + " exdate TEXT, lastDate INTEGER, hasAlarm INTEGER DEFAULT 0, hasAttendeeData INTEGER DEFAULT 0,"
                        + " hasExtendedProperties INTEGER DEFAULT 0, guestsCanModify INTEGER DEFAULT 0,"
                        + " guestsCanSeeGuests INTEGER DEFAULT 1, guestsCanInviteOthers INTEGER DEFAULT 1,"
                        + " organizer TEXT, selfAttendeeStatus INTEGER DEFAULT 0, _sync_id TEXT, original_sync_id TEXT,"
                        + " originalInstanceTime INTEGER, originalAllDay INTEGER, eventStatus INTEGER DEFAULT 0,"
                        + " deleted INTEGER DEFAULT 0, dirty INTEGER DEFAULT 0)");
                d.execSQL("create view view_events as select events.*, account_name, account_type, ownerAccount,"
                        + " calendar_displayName, calendar_color, calendar_access_level, calendar_timezone, visible"
                        + " from events join calendars on calendar_id = calendars._id");
                d.execSQL("create table instances (event_id INTEGER, begin INTEGER, end INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        // Any first segment other than calendars and instances is read from the events view. A
        // reminders or attendees uri therefore returns event rows here, whereas the real calendar
        // provider has its own tables for them.
        String table = path.get(0).equals("calendars") ? "calendars" : "view_events";
        if (path.get(0).equals("instances")) {
            // Only the third and fourth path segments are read, as begin and end in milliseconds.
            // The real provider also serves instances/whenbyday, whose Julian day numbers this
            // stub would take as milliseconds.
            expand(Long.parseLong(path.get(2)), Long.parseLong(path.get(3)));
            table = "instances join view_events on event_id = view_events._id";
        } else if (path.size() > 1) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            args = DatabaseUtils.appendSelectionArgs(args, new String[] { path.get(1) });
        }
        Cursor c = db.query(table, projection, selection, args, null, null, sortOrder);
        c.getCount(); // reads the rows now, before another range re-expands the instances
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        // Values are inserted as given, with no checks. The real calendar provider throws for an
        // event that lacks dtstart or eventTimezone.
        long id = db.insert(table, null, values);
        if (table.equals("events") && !values.containsKey("_sync_id")) {
            ContentValues sync = new ContentValues();
            sync.put("_sync_id", String.valueOf(id));
            db.update("events", sync, "_id = ?", new String[] { String.valueOf(id) });
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<String> path = uri.getPathSegments();
        if (path.size() > 1) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            args = DatabaseUtils.appendSelectionArgs(args, new String[] { path.get(1) });
        }
        int count = db.update(path.get(0), values, selection, args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Only the calendar row is removed and its events stay in place; the real provider deletes
        // a calendar's events along with it.
        if (uri.getPathSegments().get(0).equals("calendars"))
            return db.delete("calendars", selection, args);
        ContentValues deleted = new ContentValues();
        deleted.put("deleted", 1);
        deleted.put("dirty", 1);
        int count = update(uri, deleted, selection, args);
        // the exceptions of a deleted series go with it
        db.execSQL("update events set deleted = 1 where original_sync_id in (select _sync_id from events where deleted = 1)");
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri gets a null type here, whereas the real provider returns MIME types for its
        // calendar, event and instance uris.
        return null;
    }

    // fills the instances table with the occurrences that touch [begin, end]
    private void expand(long begin, long end) {
        db.delete("instances", null, null);
        HashSet<String> replaced = new HashSet<String>();
        Cursor c = db.rawQuery("select original_sync_id, originalInstanceTime from events"
                + " where original_sync_id is not null and deleted = 0", null);
        while (c.moveToNext())
            replaced.add(c.getString(0) + "/" + c.getLong(1));
        c.close();
        c = db.rawQuery("select _id, dtstart, dtend, duration, rrule, eventTimezone, _sync_id from events"
                + " where deleted = 0 and eventStatus != 2", null);
        while (c.moveToNext()) {
            long start = c.getLong(1);
            String dtend = c.getString(2);
            long span = dtend == null || dtend.isEmpty() ? parseDuration(c.getString(3)) : Long.parseLong(dtend) - start;
            List<Long> times = new ArrayList<Long>();
            if (c.getString(4) == null || c.getString(4).isEmpty())
                times.add(start);
            else
                times = occurrences(c.getString(4), start, ZoneId.of(c.getString(5) == null ? "UTC" : c.getString(5)), end);
            for (long time : times) {
                if (time > end || time + span < begin || replaced.contains(c.getString(6) + "/" + time)) continue;
                ContentValues v = new ContentValues();
                v.put("event_id", c.getLong(0));
                v.put("begin", time);
                v.put("end", time + span);
                db.insert("instances", null, v);
            }
        }
        c.close();
    }

    // RFC 2445 durations as the calendar writes them: P3600S, PT1H, P1D, P2W
    private static long parseDuration(String duration) {
        if (duration.endsWith("W"))
            return Long.parseLong(duration.substring(1, duration.length() - 1)) * 7 * 86400000L;
        return Duration.parse(duration.contains("T") || duration.endsWith("D") ? duration : duration.replace("P", "PT")).toMillis();
    }

    // the starts of a rule's occurrences up to end, walking day by day in the event's zone
    private static List<Long> occurrences(String rrule, long dtstart, ZoneId zone, long end) {
        HashMap<String, String> rule = new HashMap<String, String>();
        for (String part : rrule.split(";")) {
            String[] kv = part.split("=");
            rule.put(kv[0], kv[1]);
        }
        String freq = rule.get("FREQ");
        int interval = rule.containsKey("INTERVAL") ? Integer.parseInt(rule.get("INTERVAL")) : 1;
        int count = rule.containsKey("COUNT") ? Integer.parseInt(rule.get("COUNT")) : Integer.MAX_VALUE;
        long until = Long.MAX_VALUE;
        if (rule.containsKey("UNTIL")) {
            String u = rule.get("UNTIL");
            until = u.length() == 8 ? LocalDate.parse(u, DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli()
                    : ZonedDateTime.parse(u.replace("Z", ""), DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss").withZone(ZoneId.of("UTC"))).toInstant().toEpochMilli();
        }
        String byDay = rule.get("BYDAY");
        ZonedDateTime first = Instant.ofEpochMilli(dtstart).atZone(zone);
        LocalDate d0 = first.toLocalDate();
        int monthDay = rule.containsKey("BYMONTHDAY") ? Integer.parseInt(rule.get("BYMONTHDAY")) : d0.getDayOfMonth();
        List<Long> times = new ArrayList<Long>();
        for (LocalDate d = d0; count > 0; d = d.plusDays(1)) {
            long time = first.with(d).toInstant().toEpochMilli();
            if (time > end || time > until) break;
            boolean match;
            // MONTHLY and YEARLY ignore BYDAY here. A rule such as FREQ=MONTHLY;BYDAY=2MO
            // therefore lands on dtstart's day of the month, while the real provider expands the
            // ordinal weekday. WKST is never read, and any FREQ other than the first three is
            // treated as YEARLY.
            if (freq.equals("DAILY"))
                match = ChronoUnit.DAYS.between(d0, d) % interval == 0;
            else if (freq.equals("WEEKLY"))
                // weeks start on Sunday (WKST=SU)
                match = (byDay == null ? d.getDayOfWeek() == d0.getDayOfWeek() : byDay.contains(d.getDayOfWeek().name().substring(0, 2)))
                        && ChronoUnit.WEEKS.between(d0.minusDays(d0.getDayOfWeek().getValue() % 7), d.minusDays(d.getDayOfWeek().getValue() % 7)) % interval == 0;
            else if (freq.equals("MONTHLY"))
                match = d.getDayOfMonth() == monthDay && ChronoUnit.MONTHS.between(d0.withDayOfMonth(1), d.withDayOfMonth(1)) % interval == 0;
            else
                match = d.getMonth() == d0.getMonth() && d.getDayOfMonth() == d0.getDayOfMonth() && (d.getYear() - d0.getYear()) % interval == 0;
            if (match) {
                times.add(time);
                count--;
            }
        }
        return times;
    }
}
