/*
 * Moves the draft's start to a picked date and keeps its time of day. It then shifts the end by
 * the same amount, so the event keeps its length. Both date buttons and the repeat spinner are
 * updated.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {



    final ScRegAct activity;



    StartDateSetListener(ScRegAct activity) {

        this.activity = activity;

    }



    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear,

            int dayOfMonth) {

        // Length measured before the start changes. Example: 10:00 to 11:30 keeps a length of
        // 5,400,000 ms.
        Long timeDiff = activity.eventDraft.getEndDate().getTime()

                - activity.eventDraft.getStartDate().getTime();

        activity.eventDraft.getStartDate().setYear(year - 1900);

        // The start Date is changed in place, and the day is set before the month so a day like 31
        // does not roll into the next month.
        activity.eventDraft.getStartDate().setDate(dayOfMonth);

        activity.eventDraft.getStartDate().setMonth(monthOfYear);

        activity.eventDraft.getStartDate().setDate(dayOfMonth);

        activity.startDateButton.setText(DateUtil

                .formatFullDate(activity.eventDraft.getStartDate()));

        activity.eventDraft.getEndDate().setTime(activity.eventDraft.getStartDate()

                .getTime()

                + timeDiff);

        activity.endDateButton.setText(DateUtil

                .formatFullDate(activity.eventDraft.getEndDate()));

        activity.refreshRepeatSpinner();

    }

}
