package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.DialogInterface;

final class ScDetailOkListener implements DialogInterface.OnClickListener {
    final ScDetail detail;

    ScDetailOkListener(ScDetail detail) {
        this.detail = detail;
    }

    /**
     * Closes the dialog, shows progress, then deletes the event. Dialog 1 is shown only for a
     * non-repeating event, so deleteFuture() deletes it whole.
     */
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        detail.showProgressDialog();
        detail.deleteTask.deleteFuture();
    }
}
