/*
 * Applies a picked end time to the draft's end date. If the result is not after the start, the end
 * moves to the same time on the next day and the end date button is updated. Both time buttons and
 * the repeat spinner are refreshed afterwards.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Date;

final class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {



    final ScRegAct activity;



    EndTimeSetListener(ScRegAct activity) {

        this.activity = activity;

    }



    @Override
    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        Date newDate = (Date) activity.eventDraft.getEndDate().clone();

        newDate.setHours(hourOfDay);

        newDate.setMinutes(minute);

        if (newDate.after(activity.eventDraft.getStartDate())) {

            activity.eventDraft.setEndDate(newDate);

        } else {

            // newDate becomes the draft's end, so the setDate below moves the same object.
            // Example: start 22:00, picking 01:00 on that day gives 01:00 on the next day, and
            // setDate rolls over month ends.
            activity.eventDraft.setEndDate(newDate);

            activity.eventDraft.getEndDate().setDate(newDate.getDate() + 1);

            activity.endDateButton.setText(DateUtil

                    .formatFullDate(activity.eventDraft.getEndDate()));

        }

        activity.startTimeButton.setText(DateUtil

                .formatClockTimeOf(activity.eventDraft.getStartDate()));

        activity.endTimeButton.setText(DateUtil

                .formatClockTimeOf(activity.eventDraft.getEndDate()));

        activity.refreshRepeatSpinner();

    }

}
