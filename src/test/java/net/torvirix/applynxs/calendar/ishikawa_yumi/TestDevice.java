package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.ContentValues;
import android.net.Uri;

import com.android.providers.calendar.CalendarProviderStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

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

    private TestDevice() {
    }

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
        v.put("eventTimezone", allDay ? "UTC" : TimeZone.getDefault().getID());
        if (rrule == null) {
            v.put("dtend", dtend);
        } else {
            v.put("rrule", rrule);
            v.put("duration", "P" + (dtend - dtstart) / 1000 + "S");
        }
        return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://com.android.calendar/events"), v).getLastPathSegment());
    }

    /** Adds an all-day holiday on yyyymmdd to the holiday calendar. */
    public static void addHoliday(int yyyymmdd, String name) {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.clear();
        day.set(yyyymmdd / 10000, yyyymmdd / 100 % 100 - 1, yyyymmdd % 100);
        addEvent(holidayCalendarId, name, day.getTimeInMillis(), day.getTimeInMillis() + 86400000L, true, null);
    }

    public static void setUp() {
        // --- calendar provider (data) ---
        calendar = Robolectric.buildContentProvider(CalendarProviderStub.class)
                .create("com.android.calendar").get();
        googleCalendarId = addCalendar("user@gmail.com", "user@gmail.com", 700);
        holidayCalendarId = addCalendar("日本の祝日", "ja.japanese#holiday@group.v.calendar.google.com", 200);
        // the app reads the calendars again
        AppSettings.markInvalidated();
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
    }
}
