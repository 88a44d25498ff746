package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Settings of the app (the "setup" preferences, date formats) and the cached state of the
 * device's calendars: the Google calendar events are synced to, and the holiday calendar.
 */
public final class AppSettings {
    // 1 = events also go to the device's Google calendar (one exists), 0 = app table only
    public static int syncEnabled = 0;
    public static String defaultMark;
    // purchased photo sets: bits 1, 2, 4, 8 = sets 1..4, 16 = all
    public static int buyFlags;
    // 0 = photos change automatically, 1 = fixed
    public static int photoChange;
    public static String photoTop;
    public static String photoCalendar;

    // date and time patterns, read once by loadPreferences (cleared to reload)
    public static boolean formatsLoaded = false;
    public static String fullDateFormat;
    public static String clockTimeFormat;
    public static String titleDateFormat;
    public static String dayDateFormat;
    public static String weekdayFormat;
    public static String listDateFormat;
    public static String monthFormat;
    public static String monthDayFormat;
    // day header: text colour, title, highlight colour, subtitle
    public static String eventWebFormat;

    private static boolean ready = false;
    private static boolean refreshing = false;
    private static boolean invalidated = true;
    private static final DataCache cache = new DataCache();
    private static final HolidayHelper holidayHelper = new HolidayHelper();

    private AppSettings() {
    }

    static void loadPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("setup", 0);
        photoChange = prefs.getInt("photo_change", 0);
        // Missing settings default to the first entry of each resource array.
        photoTop = prefs.getString("photo_top", context.getResources().getStringArray(R.array.top_photo_file_name)[0]);
        photoCalendar = prefs.getString("photo_calendar", context.getResources().getStringArray(R.array.calendar_photo_file_name)[0]);
        defaultMark = prefs.getString("default_mark", IconResolver.MARKS[0]);
        buyFlags = prefs.getInt("buy_flags", 0);
        // Preferences are read again on every call; the formats only while formatsLoaded is false.
        if (!formatsLoaded) {
            fullDateFormat = context.getString(R.string.format_full_date);
            clockTimeFormat = context.getString(R.string.format_clock_time);
            titleDateFormat = context.getString(R.string.format_title_date);
            dayDateFormat = context.getString(R.string.format_day_date);
            weekdayFormat = context.getString(R.string.format_weekday);
            listDateFormat = context.getString(R.string.format_list_date);
            monthFormat = context.getString(R.string.format_month);
            monthDayFormat = context.getString(R.string.format_month_day);
            eventWebFormat = context.getString(R.string.format_event_header);
            formatsLoaded = true;
        }
    }

    // forces the next month refresh (skips the 3 s throttle of ChangeObserver)
    static void setReady(boolean value) {
        ready = value;
    }

    static boolean isReady() {
        return ready;
    }

    // the same for the list screen (CalendarChangeObserver)
    static void setRefreshing(boolean value) {
        refreshing = value;
    }

    static boolean isRefreshing() {
        return refreshing;
    }

    // the calendars are read again on the next getDataCache
    static void markInvalidated() {
        invalidated = true;
    }

    static DataCache getCache(Context context) {
        // The shared cache keeps the latest context it was given and uses it on the next load.
        cache.context = context;
        return cache;
    }

    static DataCache getDataCache(Context context) {
        // Reads the calendars only when invalidated; load clears the flag at its end, so if
        // reading throws the next call tries again.
        if (invalidated) getCache(context).load();
        return cache;
    }

    static HolidayHelper getHolidayHelper(Context context) {
        // The holiday helper is loaded again on every call, with the cached holiday calendar id.
        holidayHelper.load(context, getDataCache(context).holidayCalendarId);
        return holidayHelper;
    }

    /** RFC 2445 DURATION of a repeating event: whole days for all-day, else seconds. */
    static String buildDurationString(CalendarEvent event) {
        long span = event.getEndDate().getTime() - event.getStartDate().getTime();
        if (event.isAllDay())
            // the end date is the last day covered; rounded, since a day in DST may be 23 or 25 h
            return "P" + ((span + 43200000L) / 86400000L + 1) + "D";
        return "P" + span / 1000 + "S";
    }

    /**
     * RRULE for repeat codes 1 daily, 2 weekdays, 3 weekly on the start's weekday, 4 monthly on
     * the start's day, 5 yearly; any other code keeps the old rule.
     */
    static String buildRecurrenceRule(CalendarEvent event, String oldRule) {
        Calendar start = Calendar.getInstance();
        start.setTime(event.getStartDate());
        switch (event.getRepeatCode()) {
            case 1:
                return "FREQ=DAILY";
            case 2:
                return "FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR";
            case 3:
                // Calendar.SUNDAY is 1, so weekdayNames[0] must be Sunday's name.
                return "FREQ=WEEKLY;BYDAY=" + ScRegAct.weekdayNames[start.get(Calendar.DAY_OF_WEEK) - 1];
            case 4:
                // The day of month is taken in the device's local time zone.
                return "FREQ=MONTHLY;BYMONTHDAY=" + start.get(Calendar.DAY_OF_MONTH);
            case 5:
                return "FREQ=YEARLY";
            default:
                return oldRule;
        }
    }

    /**
     * The device calendars the app uses, read with CalendarAccountLoader.
     */
    static final class DataCache {
        private Context context;
        private String account;
        private String accountName;
        private String holidayCalendarId;

        final void load() {
            CalendarAccountLoader loader = new CalendarAccountLoader(context);
            account = loader.findGoogleCalendarId();
            accountName = null;
            for (int i = 0; i < loader.calendars.size(); i++)
                if (((CalendarAccount) loader.calendars.get(i)).id.equals(account))
                    accountName = ((CalendarAccount) loader.calendars.get(i)).accountName;
            holidayCalendarId = loader.findHolidayCalendarId();
            syncEnabled = account != null ? 1 : 0;
            invalidated = false;
        }

        // id of the Google calendar, or null
        final String getAccount() {
            return account;
        }

        final String getAccountName() {
            return accountName;
        }
    }
}
