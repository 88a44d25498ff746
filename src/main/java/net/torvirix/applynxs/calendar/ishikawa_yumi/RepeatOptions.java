/*
 * Builds the repeat choices for an event. buildOptions fills the caller's label list and the
 * parallel repeatCodes list in the same order, so a list position maps to a code. getRepeatCode
 * and indexOfRepeatCode translate between positions and codes, so buildOptions must run first.
 * Codes 0 to 5 are none, daily, weekdays, weekly, monthly and yearly, and code 6 is the
 * unsupported-rule entry. Each period option is offered only when the event's length fits within
 * that period.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

public final class RepeatOptions {
    Context context;
    int selected;
    private Calendar calendar;
    ArrayList repeatCodes;
    private int weekday;

    RepeatOptions(Context context) {
        this.selected = 0;
        this.calendar = Calendar.getInstance();
        this.context = context;
    }

    /**
     * Unboxes the code at a list position; the index must lie within the list built by
     * buildOptions.
     */
    final int getRepeatCode(int index) {
        return ((Integer) this.repeatCodes.get(index)).intValue();
    }

    final void buildOptions(CalendarEvent calendarEvent,  boolean ruleSupported, ArrayList repeatLabels) {
        Long duration;
        String[] weekday_labels = this.context.getResources().getStringArray(R.array.weekLabels);
        repeatCodes = new ArrayList();

        // 繰り返しなし
        repeatLabels.add(this.context.getString(R.string.repeat_no));
        repeatCodes.add(Integer.valueOf(0));

        duration = Long.valueOf(0L);
        if (calendarEvent.isAllDay()) {
            // All-day length counts whole days inclusively: a start and end on the same day gives
            // 1 day (86400000 ms), and a 2-day gap gives 3 days.
            duration = Long.valueOf((
                    (calendarEvent.getEndDate().getTime() - calendarEvent
                    		.getStartDate().getTime()) / 86400000L + 1L) * 86400000L);
        } else {
            duration = Long.valueOf(calendarEvent.getEndDate().getTime()
                    - calendarEvent.getStartDate().getTime());
        }

        // 毎日
        // 平日
        calendar.setTime(calendarEvent.getStartDate());
        weekday = calendar.get(Calendar.DAY_OF_WEEK);
        // Daily repeat needs a length of at most one day. Weekday repeat also needs a start from
        // Monday to Friday, which is DAY_OF_WEEK 2 to 6.
        if (duration.longValue() <= 86400000L) {
            repeatLabels.add(this.context.getString(R.string.repeat_day));
            repeatCodes.add(Integer.valueOf(1));
            if (weekday > Calendar.SUNDAY && weekday < Calendar.SATURDAY) {
                repeatLabels.add(this.context.getString(R.string.repeat_weekday));
                repeatCodes.add(Integer.valueOf(2));
            }
        }

        // 毎週
        if (duration.longValue() <= 604800000L) {
            // Weekly repeat needs a length of at most 7 days (604800000 ms). weekday - 1 turns
            // Calendar's 1-based, Sunday-first value into a weekLabels index.
            repeatLabels.add(String.format(this.context.getString(R.string.repeat_week),
                    new Object[] { weekday_labels[(weekday - 1)] }));
            repeatCodes.add(Integer.valueOf(3));
        }

        // 毎月
        if (duration.longValue() <= 2419200000L) {
            // Monthly repeat needs a length of at most 28 days (2419200000 ms) and is labelled
            // with the start's day of month.
            repeatLabels.add(String.format(this.context.getString(R.string.repeat_month),
                    new Object[] { Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) }));
            repeatCodes.add(Integer.valueOf(4));
        }

        // 毎年
        if (duration.longValue() <= 31536000000L) {
            String language = this.context.getResources().getConfiguration().locale
                    .getLanguage();
            // Yearly repeat needs a length of at most 365 days. Japanese and Korean labels take
            // month and day as two numbers, with the month shifted from Calendar's 0-based value;
            // other languages get one formatted month-day string.
            if (language.equals("ja") || language.equals("ko")) {
                repeatLabels.add(String.format(this.context
                        .getString(R.string.repeat_year), new Object[] {
                        Integer.valueOf(calendar.get(Calendar.MONTH) + 1),
                        Integer.valueOf(calendar
                                .get(Calendar.DAY_OF_MONTH)) }));
            } else {
                repeatLabels.add(String.format(this.context
                        .getString(R.string.repeat_year), new Object[] { DateUtil.formatMonthDay(calendar.getTime()) }));
            }
            repeatCodes.add(Integer.valueOf(5));
        }

        if (!ruleSupported) {
            repeatLabels.add(this.context.getString(R.string.repeat_noSuport));
            repeatCodes.add(Integer.valueOf(6));
        }
    }

    /**
     * Returns the first position holding repeatCode, or 0 if absent. For a 3-day event with a
     * supported rule the codes are 0, 3, 4, 5, so asking for code 1 returns 0.
     */
    final int indexOfRepeatCode(int repeatCode) {
        int pos = 0;
        for (int i = 0; i < repeatCodes.size(); i++) {
            if (((Integer) repeatCodes.get(i)).intValue() == repeatCode) {
                pos = i;
                break;
            }
        }
        return pos;
    }
}
