package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date keys (yyyymmdd, 1-based month) and the date texts of the screens, in the patterns
 * AppSettings.loadPreferences reads.
 */
public final class DateUtil {
    private DateUtil() {
    }

    /**
     * The yyyymmdd of the day time shows in zone "from", carried unchanged to zone "to" (e.g. an
     * all-day start, 00:00 UTC, keeps its date in the local zone).
     */
    static int toLocalDateInt(long time, String to, String from) {
        // The "to" zone does not change the result. For example, time 0 read in UTC gives the
        // first day of 1970.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone(from));
        c.setTimeInMillis(time);
        // MONTH is 0-based, hence the +1. For example, MONTH 0 and day 9 of year Y give Y*10000 +
        // 109.
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Moves time so the clock of zone "from" shows what the clock of zone "to" showed. Raw
     * offsets, as all-day times are kept (00:00 standard time, ScRegAct).
     */
    static long convertTimeZone(long time, String from, String to) {
        // For example, from "UTC" to a +9h zone adds 32,400,000 ms. Local 00:00 (15:00 UTC the day
        // before) becomes 00:00 UTC of the same date.
        return time + TimeZone.getTimeZone(to).getRawOffset() - TimeZone.getTimeZone(from).getRawOffset();
    }

    private static String format(String pattern, long time) {
        // A new formatter on each call, using the default zone and locale. SimpleDateFormat is not
        // thread-safe, so none is shared.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    // date buttons of the editor
    static String formatFullDate(Date date) {
        return format(AppSettings.fullDateFormat, date.getTime());
    }

    static String formatClockTimeOf(Date date) {
        return format(AppSettings.clockTimeFormat, date.getTime());
    }

    // screen titles
    static String formatTitleDate(long time) {
        return format(AppSettings.titleDateFormat, time);
    }

    static String formatDayDate(long time) {
        return format(AppSettings.dayDateFormat, time);
    }

    static String formatWeekday(long time) {
        return format(AppSettings.weekdayFormat, time);
    }

    // Calendar.SUNDAY (1) .. SATURDAY (7)
    static int dayOfWeekOf(long time) {
        // Uses the default zone, like the formats above.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    static String formatListDate(long time) {
        return format(AppSettings.listDateFormat, time);
    }

    static String formatMonth(Date date) {
        return format(AppSettings.monthFormat, date.getTime());
    }

    static String formatMonthDay(Date date) {
        return format(AppSettings.monthDayFormat, date.getTime());
    }
}
