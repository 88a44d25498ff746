package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * A month as a 42-cell grid of weeks starting on Sunday, with the days of the months around it.
 */
public final class MonthModel {
    private Calendar first;
    private ArrayList<DayInfo> days = new ArrayList<DayInfo>();

    // month is 0-based (Calendar.MONTH)
    final void setMonth(int year, int month) {
        first = Calendar.getInstance();
        // clear() zeroes the time fields, so the first of the month starts at 00:00.
        first.clear();
        first.set(year, month, 1);
        Calendar day = (Calendar) first.clone();
        // Steps back to the Sunday on or before the first. For example, a first on a Wednesday (4)
        // moves 1 - 4 = -3 days.
        day.add(Calendar.DATE, Calendar.SUNDAY - first.get(Calendar.DAY_OF_WEEK));
        days.clear();
        // 42 cells are six weeks, which is enough for any month: at most 6 leading days plus 31.
        for (int i = 0; i < 42; i++) {
            days.add(new DayInfo(day, day.get(Calendar.MONTH) == month));
            day.add(Calendar.DATE, 1);
        }
    }

    // the first day of the month
    final Date getDate() {
        return first.getTime();
    }

    final ArrayList<DayInfo> getDays() {
        return days;
    }

    final long getRangeStart() {
        return days.get(0).getStartTime();
    }

    final long getRangeEnd() {
        return days.get(days.size() - 1).getEndTime();
    }
}
