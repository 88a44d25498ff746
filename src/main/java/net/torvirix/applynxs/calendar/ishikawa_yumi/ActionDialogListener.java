/*
 * Runs the delete that matches the scope stored in deleteTask by ChoiceListener, once the delete
 * dialog's button is pressed.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.DialogInterface;

final class ActionDialogListener implements DialogInterface.OnClickListener {



    final ScRegAct activity;



    ActionDialogListener(ScRegAct activity) {

        this.activity = activity;


    }



    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Choice 1 calls deleteSingle, 2 calls deleteFuture and 3 calls deleteAll; any other
        // value, such as one never set, calls nothing.
        switch (activity.deleteTask.getChoice()) {

        case 1:
            activity.deleteTask.deleteSingle();
            break;

        case 2:
            activity.deleteTask.deleteFuture();
            break;

        case 3:
            activity.deleteTask.deleteAll();
            break;

        }

    }

}
