package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.widget.CompoundButton;

/**
 * Updates the draft's all-day flag, hides time buttons for all-day events, and refreshes the
 * repeat options.
 */
final class AllDayToggleListener implements CompoundButton.OnCheckedChangeListener {



    final ScRegAct activity;



    AllDayToggleListener(ScRegAct activity) {

        this.activity = activity;

    }



    @Override
    public final void onCheckedChanged(CompoundButton buttonView,

            boolean isChecked) {

        activity.eventDraft.setAllDay(isChecked);

        if (isChecked) {

            // 8 hides the button and frees its space; 0 shows it again.
            activity.startTimeButton.setVisibility(8);

            activity.endTimeButton.setVisibility(8);

        } else {

            activity.startTimeButton.setVisibility(0);

            activity.endTimeButton.setVisibility(0);

        }

        activity.refreshRepeatSpinner();

    }

}
