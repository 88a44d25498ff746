/*
 * On confirm, runs the delete scope stored in deleteTask: choice 1 calls deleteSingle, 2 calls
 * deleteFuture and 3 calls deleteAll. Any other choice value does nothing.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.DialogInterface;

final class ScDetailChoiceListener implements DialogInterface.OnClickListener {
    final ScDetail detail;

    ScDetailChoiceListener(ScDetail detail) {
        this.detail = detail;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (detail.deleteTask.getChoice()) {
        case 1:
            detail.deleteTask.deleteSingle();
            break;
        case 2:
            detail.deleteTask.deleteFuture();
            break;
        case 3:
            detail.deleteTask.deleteAll();
            break;
        }
    }
}
