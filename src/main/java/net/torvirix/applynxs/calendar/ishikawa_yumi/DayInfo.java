package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.util.Calendar;

/**
 * One cell of the month grid: a local day from 00:00 to the next 00:00.
 */
public final class DayInfo {
    private final long startTime;
    private final long endTime;
    private final int dateInt;
    private final int dayOfWeek;
    private final int dayOfMonth;
    private final boolean inMonth;

    DayInfo(Calendar day, boolean inMonth) {
        startTime = day.getTimeInMillis();
        dateInt = day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH);
        dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
        dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
        this.inMonth = inMonth;
        // Cloned so the caller's calendar, which MonthModel keeps stepping, is not moved.
        Calendar next = (Calendar) day.clone();
        // A calendar day rather than 24 hours, so a DST change day lasts 23 or 25 hours and
        // endTime equals the next cell's startTime.
        next.add(Calendar.DATE, 1);
        endTime = next.getTimeInMillis();
    }

    // texts of the day list header
    final String getDateText() {
        return DateUtil.formatDayDate(startTime);
    }

    final String getWeekdayText() {
        return DateUtil.formatWeekday(startTime);
    }

    // yyyymmdd, 1-based month
    final int getDateInt() {
        return dateInt;
    }

    // Calendar.SUNDAY .. SATURDAY
    final int getDayOfWeek() {
        return dayOfWeek;
    }

    final int getDayOfMonth() {
        return dayOfMonth;
    }

    // false for the days of the months around it
    final boolean isInMonth() {
        return inMonth;
    }

    final long getStartTime() {
        return startTime;
    }

    final long getEndTime() {
        return endTime;
    }
}
