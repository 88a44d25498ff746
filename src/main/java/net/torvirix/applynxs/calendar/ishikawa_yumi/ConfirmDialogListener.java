package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.DialogInterface;

/**
 * Confirm button handler: closes the dialog, shows progress, then deletes the event. Dialog 1 is
 * shown only for a non-repeating event, so deleteFuture() deletes it whole.
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {



    final ScRegAct activity;



    ConfirmDialogListener(ScRegAct activity) {

        this.activity = activity;

    }



    @Override
    public final void onClick(DialogInterface dialog, int which) {

        dialog.cancel();

        activity.showProgressDialog();

        activity.deleteTask.deleteFuture();

    }



}
