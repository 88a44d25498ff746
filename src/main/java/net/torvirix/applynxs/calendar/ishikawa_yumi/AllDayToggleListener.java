/*
 * Keeps the event draft's all-day flag in step with the toggle. While the toggle is checked, both
 * time buttons are hidden, and they are shown again when it is cleared. The repeat spinner is
 * refreshed afterwards.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.view.View;
import android.widget.CompoundButton;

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

            activity.startTimeButton.setVisibility(View.GONE);

            activity.endTimeButton.setVisibility(View.GONE);

        } else {

            activity.startTimeButton.setVisibility(View.VISIBLE);

            activity.endTimeButton.setVisibility(View.VISIBLE);

        }

        // Runs after setAllDay in both branches, so the refresh reads the draft with its new flag.
        activity.refreshRepeatSpinner();

    }

}
