/*
 * Finishes ScRegAct whenever the dialog it is set on is cancelled, so cancelling also leaves the
 * screen.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.DialogInterface;

final class CancelFinishListener implements DialogInterface.OnCancelListener {



    final ScRegAct activity;



    CancelFinishListener(ScRegAct activity) {

        this.activity = activity;

    }



    @Override
    public final void onCancel(DialogInterface dialog) {

        activity.finish();

    }

}
