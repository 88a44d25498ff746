/*
 * Dialog click handler for ScDetail whose onClick does nothing, so a click has only the dialog's
 * own default effect, such as dismissing it.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.DialogInterface;

final class DetailDialogListener implements DialogInterface.OnClickListener {



    final ScDetail detail;



    DetailDialogListener(ScDetail detail) {

        this.detail = detail;

    }



    @Override

    public final void onClick(DialogInterface dialog, int which) {
    }

}
