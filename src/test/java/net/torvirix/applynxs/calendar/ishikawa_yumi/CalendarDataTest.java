/*
 * Checks the calendar data layer with times read in Tokyo. It covers MonthModel's 42-day grid and
 * its range, DateUtil's date keys and zone conversions, RRULE text built from repeat codes and
 * parsed back by RecurrenceInfo, the merge of app rows with device-calendar instances, and holiday
 * lookup by date key. Most tests load the fake device calendar through TestDevice, read it back
 * over a month's range with the query classes, and compare per-day results keyed by yyyymmdd
 * integers.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import static net.torvirix.applynxs.calendar.ishikawa_yumi.TestDevice.localTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Rules of the calendar data: month grid, date keys, RRULEs, the merge of the app's rows with the
 * device calendar, holidays.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarDataTest {
    private static final String TOKYO = "Asia/Tokyo";
    private Context context;

    @Before
    public void setUp() {
        TestDevice.inTokyo();
        TestDevice.setUp();
        context = RuntimeEnvironment.getApplication();
        AppSettings.loadPreferences(context);
    }

    @After
    public void tearDown() {
        TestDevice.tearDown();
    }

    private static MonthModel month(int year, int month0) {
        // month0 is zero-based, matching the Calendar month constants the tests pass.
        MonthModel m = new MonthModel();
        m.setMonth(year, month0);
        return m;
    }

    @Test
    public void monthGridIsSixSundayFirstWeeksWithTheMonthsAround() {
        // September 2024 starts on a Sunday: no days of August
        ArrayList<DayInfo> days = month(2024, Calendar.SEPTEMBER).getDays();
        // Six rows of seven days: 42 cells.
        assertEquals(42, days.size());
        assertEquals(20240901, days.get(0).getDateInt());
        assertTrue(days.get(0).isInMonth());
        assertEquals(Calendar.SUNDAY, days.get(0).getDayOfWeek());
        // September has 30 days at indexes 0 to 29, so October 1 to 12 fill indexes 30 to 41.
        assertEquals(20241012, days.get(41).getDateInt());
        assertFalse(days.get(41).isInMonth());
        // A day's end time is the next local midnight, so a day covers its start up to, but not
        // including, that end.
        assertEquals(localTime(2024, 9, 2, 0), days.get(0).getEndTime());

        // November 2024 ends on a Saturday: December follows in the next row
        days = month(2024, Calendar.NOVEMBER).getDays();
        // 1 November 2024 is a Friday, so the grid starts five days earlier, on Sunday 27 October.
        assertEquals(20241027, days.get(0).getDateInt());
        assertFalse(days.get(0).isInMonth());
        // 27 October is at index 0 and 1 November at index 5, so 30 November lands at index 34 and
        // December's row begins at 35.
        assertEquals(20241130, days.get(34).getDateInt());
        assertEquals(Calendar.SATURDAY, days.get(34).getDayOfWeek());
        assertEquals(20241201, days.get(35).getDateInt());
        assertFalse(days.get(35).isInMonth());

        // December to January
        MonthModel december = month(2024, Calendar.DECEMBER);
        assertEquals(20250101, december.getDays().get(31).getDateInt());
        assertFalse(december.getDays().get(31).isInMonth());
        // The range runs from the first cell's start to the last cell's end. 1 December 2024 is a
        // Sunday, so cell 41 is 11 January and the range ends at 12 January 00:00.
        assertEquals(localTime(2024, 12, 1, 0), december.getRangeStart());
        assertEquals(localTime(2025, 1, 12, 0), december.getRangeEnd());
        MonthModel january = month(2025, Calendar.JANUARY);
        // 1 January 2025 is a Wednesday, so Sunday 29 December is at index 0 and the 1st is at
        // index 3.
        assertEquals(20241229, january.getDays().get(0).getDateInt());
        assertEquals(1, january.getDays().get(3).getDayOfMonth());
        // getDate is the first of the month at local midnight.
        assertEquals(new Date(localTime(2025, 1, 1, 0)), january.getDate());
    }

    @Test
    public void dateKeysFollowTheZoneTheTimeIsReadIn() {
        // 20:00 UTC on 14 March is already 15 March in Tokyo
        long t = Date.UTC(124, 2, 14, 20, 0, 0);
        // The third argument is the zone the key is read in: UTC gives the 14th and Tokyo gives
        // the 15th.
        assertEquals(20240314, DateUtil.toLocalDateInt(t, TOKYO, "UTC"));
        assertEquals(20240315, DateUtil.toLocalDateInt(t, TOKYO, TOKYO));
        // an all-day start (00:00 UTC) and the local midnight of the same date
        long utcMidnight = Date.UTC(124, 2, 15, 0, 0, 0);
        // convertTimeZone keeps the wall-clock time and moves it from the third zone to the
        // second. UTC midnight becomes Tokyo midnight of the same date, an instant 9 hours
        // earlier, and the reverse call gives it back.
        assertEquals(localTime(2024, 3, 15, 0), DateUtil.convertTimeZone(utcMidnight, TOKYO, "UTC"));
        assertEquals(utcMidnight, DateUtil.convertTimeZone(localTime(2024, 3, 15, 0), "UTC", TOKYO));
    }

    private static RecurrenceInfo parse(String rrule) {
        RecurrenceInfo info = new RecurrenceInfo();
        info.rrule = rrule;
        info.parseRule();
        return info;
    }

    @Test
    public void recurrenceRulesOfTheRepeatCodesParseBack() {
        // Wednesday 4 September 2024, 10:00 to 11:00
        CalendarEvent event = new CalendarEvent(new Date(localTime(2024, 9, 4, 10)));
        // The arrays are indexed by repeat code, and entry 0 is unused. Mask 62 is bits 1 to 5,
        // Monday to Friday if Sunday is bit 0. Mask 8 is bit 3, Wednesday, the event's weekday.
        // Code 4 repeats on the 4th, the event's day of the month.
        int[] frequencies = { 0, 1, 2, 2, 3, 4 };
        int[] masks = { 0, 0, 62, 8, 0, 0 };
        int[] monthDays = { 0, 0, 0, 0, 4, 0 };
        for (int code = 1; code <= 5; code++) {
            event.setRepeatCode(code);
            RecurrenceInfo info = parse(AppSettings.buildRecurrenceRule(event, null));
            assertEquals("code " + code, frequencies[code], info.frequency);
            assertEquals("code " + code, masks[code], info.weekdayMask);
            assertEquals("code " + code, monthDays[code], info.monthDay);
            // Built rules carry no interval, count or end, so the parser's defaults of 1, -1 and 0
            // show.
            assertEquals(1, info.interval);
            assertEquals(-1, info.count);
            assertEquals(0L, info.until.longValue());
        }
        event.setRepeatCode(6);
        // Code 6 passes the caller's rule through unchanged.
        assertEquals("FREQ=MONTHLY;BYDAY=2MO", AppSettings.buildRecurrenceRule(event, "FREQ=MONTHLY;BYDAY=2MO"));
        // A timed duration is given in seconds: 10:00 to 11:00 is 3600 s.
        assertEquals("P3600S", AppSettings.buildDurationString(event));
        event.setAllDay(true);
        event.setEndDate(new Date(localTime(2024, 9, 5, 0)));
        event.setStartDate(new Date(localTime(2024, 9, 4, 0)));
        // An all-day duration counts both dates: the 4th to the 5th gives 2 days.
        assertEquals("P2D", AppSettings.buildDurationString(event));

        // UNTIL replaces COUNT; the caller passes the instant less the raw offset
        long until = localTime(2024, 9, 18, 10) - 1000L;
        // applyUntil drops COUNT=10 and sets UNTIL. The parsed until equals the local instant
        // again, so parsing adds the raw offset back.
        RecurrenceInfo cut = parse(RecurrenceInfo.applyUntil("FREQ=WEEKLY;BYDAY=WE;COUNT=10",
                until - TimeZone.getDefault().getRawOffset()));
        assertEquals(until, cut.until.longValue());
        assertEquals(-1, cut.count);
        assertEquals(8, cut.weekdayMask);
    }

    // title(s) shown on each day of the month, by date key
    private static HashMap<Integer, String> titlesByDay(MonthModel month, AlarmQueue queue) {
        HashMap<Integer, String> titles = new HashMap<Integer, String>();
        for (DayInfo day : month.getDays()) {
            String text = "";
            // Instances carrying an app row get a trailing "+", which tells merged rows apart from
            // device-only events.
            for (AlarmEntry entry : queue.getAlarmsBetween(day.getStartTime(), day.getEndTime()))
                text += entry.title + (entry.event != null ? "+" : "") + " ";
            // Empty days are left out, so the map holds only days that have something.
            if (text.length() > 0) titles.put(day.getDateInt(), text.trim());
        }
        return titles;
    }

    @Test
    public void appRowsMergeWithTheirInstancesOrRepeatOnTheirOwn() {
        EventStore store = new EventStore(context);
        // a weekly series on Mondays, linked to an app row
        long series = TestDevice.addEvent("Lesson", localTime(2024, 9, 2, 10), localTime(2024, 9, 2, 11), false, "FREQ=WEEKLY;BYDAY=MO");
        CalendarEvent linked = new CalendarEvent(new Date(localTime(2024, 9, 2, 10)));
        linked.setTitle("Lesson");
        linked.setRepeatCode(3);
        // The link is the device event id, as text.
        linked.setGoogleEventId(String.valueOf(series));
        store.insertEvent(linked);
        // an app-only weekly row on Wednesdays, ended before 18 September
        CalendarEvent own = new CalendarEvent(new Date(localTime(2024, 9, 4, 18)));
        own.setTitle("Gym");
        own.setRepeatCode(3);
        // A notification value makes this the one row that queryNotifiedEvents returns below.
        own.setNotificationTime(1);
        store.insertEvent(own);
        // as the editor ends a series before an occurrence
        own.setUntil(String.valueOf(localTime(2024, 9, 18, 18) - 1000L));
        // updateUntil stores the end on the row already inserted; Gym must then stop after the
        // 11th.
        store.updateUntil(own);
        // an app-only weekly row on Fridays, saved with its end, before 20 September
        CalendarEvent ended = new CalendarEvent(new Date(localTime(2024, 9, 6, 18)));
        ended.setTitle("Swim");
        ended.setRepeatCode(3);
        ended.setUntil(String.valueOf(localTime(2024, 9, 20, 18) - 1000L));
        store.insertEvent(ended);
        // an all-day event on 10 September, stored on its UTC day
        TestDevice.addEvent("Trip", Date.UTC(124, 8, 10, 0, 0, 0), Date.UTC(124, 8, 11, 0, 0, 0), true, null);

        MonthModel month = month(2024, Calendar.SEPTEMBER);
        ArrayList events = new ArrayList();
        // App rows come from EventQuery and device instances from AlarmQuery, both over the grid's
        // range. merge joins them, so app-only rows also show as entries.
        new EventQuery(context).queryEvents(events, month.getRangeStart(), month.getRangeEnd());
        ArrayList<AlarmEntry> alarms = AlarmQuery.query(context.getContentResolver(), month.getRangeStart(), month.getRangeEnd());
        AlarmMerger.merge(alarms, events);
        HashMap<Integer, String> titles = titlesByDay(month, new AlarmQueueImpl(alarms));

        HashMap<Integer, String> expected = new HashMap<Integer, String>();
        // Lesson falls on every Monday of the grid, including 7 October, which the 42-cell range
        // reaches.
        for (int day : new int[] { 2, 9, 16, 23, 30 })
            expected.put(20240900 + day, "Lesson+");
        expected.put(20241007, "Lesson+");
        // Gym ends after the 11th and Swim after the 13th, because each end is one second before
        // the next occurrence.
        expected.put(20240904, "Gym+");
        expected.put(20240911, "Gym+");
        expected.put(20240906, "Swim+");
        expected.put(20240913, "Swim+");
        // Trip has no app row, so it shows without a "+", on the 10th alone.
        expected.put(20240910, "Trip");
        assertEquals(expected, titles);

        // the alarm window takes only the rows with a notification
        ArrayList notified = new ArrayList();
        new EventQuery(context).queryNotifiedEvents(notified, month.getRangeStart(), month.getRangeEnd());
        assertEquals(1, notified.size());
        assertEquals("Gym", ((CalendarEvent) notified.get(0)).getTitle());
    }

    @Test
    public void holidayOfTheHolidayCalendarIsFoundByItsDateKey() {
        TestDevice.addHoliday(20240923, "Autumnal Equinox Day");
        // Once the holiday is added, the data cache's account is the Google calendar's id and sync
        // is on (1).
        assertEquals(TestDevice.googleCalendarId, AppSettings.getDataCache(context).getAccount());
        assertEquals("user@gmail.com", AppSettings.getDataCache(context).getAccountName());
        assertEquals(1, AppSettings.syncEnabled);

        // The returned helper is unused; the static HolidayHelper lookups below follow this call.
        AppSettings.getHolidayHelper(context);
        // Index 22 of a grid that starts on Sunday 1 September is Monday 23 September.
        DayInfo monday = month(2024, Calendar.SEPTEMBER).getDays().get(22);
        assertEquals(20240923, monday.getDateInt());
        assertTrue(HolidayHelper.isHoliday(monday.getDateInt()));
        assertEquals("Autumnal Equinox Day", HolidayHelper.getHolidayName(monday.getDateInt()));
        // The next day is not a holiday and has a null name.
        assertFalse(HolidayHelper.isHoliday(20240924));
        assertNull(HolidayHelper.getHolidayName(20240924));
    }
}
