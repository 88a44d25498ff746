/*
 * Sets the draft's start to a picked hour and minute on its current day and moves the end by the
 * same amount, so the duration stays the same. The end date button, both time buttons and the
 * repeat spinner are then refreshed.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {



    final ScRegAct activity;



    StartTimeSetListener(ScRegAct activity) {

        this.activity = activity;

    }



    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // Example: 09:00 to 10:30 with 23:00 picked gives an end of 00:30 on the next day, which
        // is why the end date button is updated too.
        Long timeDiff = activity.eventDraft.getEndDate().getTime()

                - activity.eventDraft.getStartDate().getTime();

        activity.eventDraft.getStartDate().setHours(hourOfDay);

        activity.eventDraft.getStartDate().setMinutes(minute);

        activity.eventDraft.getEndDate().setTime(

                activity.eventDraft.getStartDate().getTime() + timeDiff);

        activity.endDateButton.setText(DateUtil

                .formatFullDate(activity.eventDraft.getEndDate()));

        activity.startTimeButton.setText(DateUtil

                .formatClockTimeOf(activity.eventDraft.getStartDate()));

        activity.endTimeButton.setText(DateUtil

                .formatClockTimeOf(activity.eventDraft.getEndDate()));

        activity.refreshRepeatSpinner();

    }

}
