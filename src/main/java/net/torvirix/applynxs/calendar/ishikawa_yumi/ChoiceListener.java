/*
 * Records the delete scope picked from the delete dialog's list, which ActionDialogListener later
 * switches on. Any pick enables the dialog's positive button, and positions 0 to 2 are mapped
 * through choices to a scope value.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ChoiceListener implements DialogInterface.OnClickListener {



    final ScRegAct activity;

    /**
     * Raw list that is expected to hold Integer values; any other element type fails at the cast.
     */
    private final ArrayList choices;



    ChoiceListener(ScRegAct activity, ArrayList choices) {

        this.activity = activity;

        this.choices = choices;

    }



    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.deleteTask.getDialog().getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        // A position above 2 still enables the button but leaves the stored choice unchanged.
        switch (which) {

        case 0:
            activity.deleteTask.setChoice(((Integer) choices.get(0)).intValue());
            break;


        case 1:
            activity.deleteTask.setChoice(((Integer) choices.get(1)).intValue());
            break;


        case 2:
            activity.deleteTask.setChoice(((Integer) choices.get(2)).intValue());
            break;

        }

    }

}
