package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.util.ArrayList;

/**
 * Holder for per-view state shared with the calendar controller.
 */
final class ViewState {
    boolean changed;
    DayInfo group;
    ArrayList items;
    int position;
    final CalendarController calendar;

    ViewState(CalendarController calendarController) {
        this.calendar = calendarController;
    }
}
