package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Sets the edit scope from the chosen list entry and locks the controls that scope does not allow.
 */
final class ChoiceSelectListener implements DialogInterface.OnClickListener {



    final ScRegAct activity;

    private final ArrayList choices;


    ChoiceSelectListener(ScRegAct activity, ArrayList choices) {

        this.activity = activity;

        this.choices = choices;

    }



    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Only the first three positions are handled; any other position leaves editScope as it
        // was.
        switch (which) {

        case 0:
            activity.editScope = ((Integer) choices.get(0)).intValue();
            break;

        case 1:
            activity.editScope = ((Integer) choices.get(1)).intValue();
            break;

        case 2:
            activity.editScope = ((Integer) choices.get(2)).intValue();
            break;

        }

        // Each choice sets the controls anew, so a later choice undoes an earlier lock.
        activity.startDateButton.setEnabled(activity.editScope != 2);

        activity.endDateButton.setEnabled(activity.editScope != 2);

        activity.repeatSpinner.setEnabled(activity.editScope != 1);

    }

}
