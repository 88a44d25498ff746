package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.DialogInterface;

/**
 * Cancel button handler that closes the dialog and enables the delete button again if it exists.
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {



    final ScRegAct activity;



    CancelDialogListener(ScRegAct activity) {

        this.activity = activity;

    }



    @Override
    public final void onClick(DialogInterface dialog, int which) {

        dialog.cancel();

        // The delete button may not exist yet, so it is checked before use.
        if (activity.deleteButton != null) {

            activity.deleteButton.setEnabled(true);

        }

    }



}
