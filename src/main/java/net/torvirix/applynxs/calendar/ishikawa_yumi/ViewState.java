/*
 * A mutable holder for a day, its event list, a position and a holiday flag, together with the
 * CalendarController that owns them.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.util.ArrayList;

final class ViewState {
    boolean holiday;
    DayInfo day;
    ArrayList events;
    int position;
    final CalendarController calendar;

    ViewState(CalendarController calendarController) {
        this.calendar = calendarController;
    }
}
