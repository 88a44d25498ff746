/*
 * A cancel listener for the detail dialog whose onCancel body is empty, so cancelling triggers
 * nothing further.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.DialogInterface;

final class ScDetailDismissListener implements DialogInterface.OnCancelListener {
	final ScDetail detail;

	ScDetailDismissListener(ScDetail detail) {
        this.detail = detail;
    }

    public final void onCancel(DialogInterface dialogInterface) {
    }
}
