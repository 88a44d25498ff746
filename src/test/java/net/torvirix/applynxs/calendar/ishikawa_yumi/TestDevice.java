package net.torvirix.applynxs.calendar.ishikawa_yumi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.providers.calendar.CalendarProviderStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * Does the device's part for the tests and the start example: the calendar provider (one writable
 * Google calendar and a holiday calendar), the store's billing service and the ad server.
 */
public final class TestDevice {
    public static CalendarProviderStub calendar;
    /** the writable Google calendar (access level 700) and the holiday calendar (200) */
    public static String googleCalendarId;
    public static String holidayCalendarId;
    /** the ad server stand-in, started once */
    public static app.ads.server.AdServerStub adServer;
    // what a test started or changed, undone by tearDown(), and the threads running before it
    private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
    private static TimeZone savedZone;
    /**
     * Empty until setUp() runs; after that, it holds every thread alive at the end of setUp(),
     * which appThreadRunning() then ignores.
     */
    private static java.util.Set<Thread> threadsBefore = java.util.Collections.emptySet();

    private TestDevice() {
    }

    /**
     * Needs the provider that setUp() registers. Returns the new row's id as text, taken from the
     * last path segment of the returned uri.
     */
    private static String addCalendar(String name, String owner, int accessLevel) {
        ContentValues v = new ContentValues();
        v.put("account_name", "user@gmail.com");
        v.put("account_type", "com.google");
        v.put("name", name);
        v.put("calendar_displayName", name);
        v.put("ownerAccount", owner);
        v.put("calendar_access_level", accessLevel);
        v.put("sync_events", 1);
        v.put("calendar_timezone", TimeZone.getDefault().getID());
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://com.android.calendar/calendars"), v).getLastPathSegment();
    }

    /**
     * Adds an event to the Google calendar and returns its id. All-day events take UTC midnights;
     * a repeating one gets its rrule and a duration instead of dtend.
     */
    public static long addEvent(String title, long dtstart, long dtend, boolean allDay, String rrule) {
        return addEvent(googleCalendarId, title, dtstart, dtend, allDay, rrule);
    }

    private static long addEvent(String calendarId, String title, long dtstart, long dtend, boolean allDay, String rrule) {
        ContentValues v = new ContentValues();
        v.put("calendar_id", calendarId);
        v.put("title", title);
        v.put("dtstart", dtstart);
        v.put("allDay", allDay ? 1 : 0);
        // All-day events are stored in UTC, so their dtstart and dtend must be UTC midnights (see
        // addHoliday).
        v.put("eventTimezone", allDay ? "UTC" : TimeZone.getDefault().getID());
        if (rrule == null) {
            v.put("dtend", dtend);
        } else {
            v.put("rrule", rrule);
            // The length is given in whole seconds, e.g. starts 3600000 ms apart give "P3600S";
            // integer division drops any part of a second.
            v.put("duration", "P" + (dtend - dtstart) / 1000 + "S");
        }
        return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://com.android.calendar/events"), v).getLastPathSegment());
    }

    /** Adds an all-day holiday on yyyymmdd to the holiday calendar. */
    public static void addHoliday(int yyyymmdd, String name) {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.clear();
        // yyyymmdd / 10000 is the year and / 100 % 100 the month, less one for Calendar's 0-based
        // months; % 100 is the day. clear() leaves the time at midnight.
        day.set(yyyymmdd / 10000, yyyymmdd / 100 % 100 - 1, yyyymmdd % 100);
        // The holiday ends at the next UTC midnight, 86400000 ms (24 h) later.
        addEvent(holidayCalendarId, name, day.getTimeInMillis(), day.getTimeInMillis() + 86400000L, true, null);
    }

    /** Local time of the hour on that day (month 1 to 12). */
    static long localTime(int year, int month, int day, int hour) {
        // Uses the default zone, so call it after inTokyo() when the expected times must be fixed.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, 0);
        return c.getTimeInMillis();
    }

    /** Tokyo time for this test: no daylight saving, so the expected times are fixed. */
    static void inTokyo() {
        // Call this once per test: a second call would save Tokyo itself, and tearDown() would
        // then leave Tokyo set.
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
    }

    /** Creates, starts and resumes the activity; tearDown() destroys it. */
    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c;
    }

    /**
     * Runs the main looper (the clock stands) and gives the worker threads real time until cond
     * holds; fails after 10 s.
     */
    static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle() runs only the posts already due; the clock does not move, so delayed posts
            // stay queued.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The sleep gives the worker threads real time to run between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // a thread other than the test's that runs the app's code (tasks, timers, ad requests), or
    // one the test started that shows no frames yet
    private static boolean appThreadRunning() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            // A thread without frames counts only if it appeared after setUp(), since it may not
            // have entered app code yet.
            boolean app = t.getValue().length == 0 && !threadsBefore.contains(t.getKey());
            for (StackTraceElement e : t.getValue()) {
                app |= e.getClassName().startsWith("net.torvirix.") || e.getClassName().startsWith("app.ads.container.");
            }
            // The test's own thread is skipped, because its stack always holds net.torvirix test
            // frames.
            if (app && t.getKey() != Thread.currentThread()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Call in @After: destroys the activities start() made (their timers, ticker and ad banner
     * stop), lets the worker threads finish inside the test and puts the time zone back.
     */
    static void tearDown() {
        // Closes in reverse start order, so an activity started later is destroyed before the ones
        // started earlier.
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).close();
        }
        started.clear();
        // Throws "timed out" after 10 s if app code is still running, for example a timer that
        // never stopped.
        waitFor(() -> !appThreadRunning());
        // Restores the zone only if inTokyo() ran; clearing savedZone makes a second tearDown()
        // leave the zone alone.
        if (savedZone != null) {
            TimeZone.setDefault(savedZone);
            savedZone = null;
        }
    }

    /**
     * Call this before starting any activity. Each call builds a new provider with an empty
     * database, while the ad server is made once and reused.
     */
    public static void setUp() {
        // --- calendar provider (data) ---
        calendar = Robolectric.buildContentProvider(CalendarProviderStub.class)
                .create("com.android.calendar").get();
        googleCalendarId = addCalendar("user@gmail.com", "user@gmail.com", 700);
        holidayCalendarId = addCalendar("日本の祝日", "ja.japanese#holiday@group.v.calendar.google.com", 200);
        // the app reads the calendars again; no month or refresh is left from another test
        AppSettings.markInvalidated();
        // These flags are static, so they would otherwise carry over from the previous test.
        AppSettings.setReady(false);
        AppSettings.setRefreshing(false);
        MonthAct.activity = null;
        // --- billing service ---
        // the store's billing service answers the bind action; nothing is bound yet
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .setComponentNameAndServiceForBindServiceForIntent(
                        new android.content.Intent("com.android.vending.billing.MarketBillingService.BIND")
                                .setPackage("com.android.vending"),
                        new android.content.ComponentName("com.android.vending", "MarketBillingService"),
                        new com.android.vending.billing.MarketBillingServiceStub(RuntimeEnvironment.getApplication()));
        BillingService.billingStub = null;
        // --- ad server ---
        if (adServer == null) {
            try {
                adServer = app.ads.server.AdServerStub.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        app.ads.container.AdContainer.serverUrl = adServer.url;
        // The snapshot comes last, so the ad server's threads and Robolectric's threads count as
        // pre-existing.
        threadsBefore = Thread.getAllStackTraces().keySet();
    }
}
