/*
 * A dialog button handler whose only action is to cancel the dialog it belongs to.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.DialogInterface;

final class ScDetailCancelListener implements DialogInterface.OnClickListener {
    final ScDetail detail;

    ScDetailCancelListener(ScDetail detail) {
        this.detail = detail;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
