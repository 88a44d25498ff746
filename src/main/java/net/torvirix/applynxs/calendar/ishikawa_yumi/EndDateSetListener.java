/*
 * Applies a picked end date to the event draft and keeps its end time of day, but only if the
 * result lies after the start. Otherwise the end is reset to a copy of the start. The repeat
 * spinner is refreshed either way.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Date;

final class EndDateSetListener implements DatePickerDialog.OnDateSetListener {



    final ScRegAct activity;



    EndDateSetListener(ScRegAct activity) {

        this.activity = activity;

    }



    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear,

            int dayOfMonth) {

        // Working on a clone leaves the draft untouched until the check has passed.
        Date newDate = (Date) activity.eventDraft.getEndDate().clone();

        newDate.setYear(year - 1900);

        // Setting the day before the month avoids a rollover. From 31 Jan in a non-leap year,
        // setMonth(1) alone gives 3 Mar, while setting day 10 first gives 10 Jan and then 10 Feb.
        newDate.setDate(dayOfMonth);

        newDate.setMonth(monthOfYear);

        newDate.setDate(dayOfMonth);

        if (newDate.after(activity.eventDraft.getStartDate())) {

            activity.eventDraft.setEndDate(newDate);

            activity.endDateButton.setText(DateUtil

                    .formatFullDate(activity.eventDraft.getEndDate()));

        } else {

            activity.eventDraft.setEndDate((Date) activity.eventDraft.getStartDate()

                    .clone());

            activity.endDateButton.setText(DateUtil

                    .formatFullDate(activity.eventDraft.getEndDate()));

            // An all-day event has hidden time buttons, so only a timed event shows the reset end
            // time.
            if (!activity.eventDraft.isAllDay()) {

                activity.endTimeButton.setText(DateUtil

                        .formatClockTimeOf(activity.eventDraft.getEndDate()));

            }

        }

        activity.refreshRepeatSpinner();

    }

}
