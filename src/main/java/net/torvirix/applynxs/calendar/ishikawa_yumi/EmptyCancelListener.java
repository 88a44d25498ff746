/*
 * Cancel handler that does nothing, so a dialog that uses it keeps only its built-in cancel
 * behaviour.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.DialogInterface;

final class EmptyCancelListener implements DialogInterface.OnCancelListener {



    final ScRegAct activity;



    EmptyCancelListener(ScRegAct activity) {

        this.activity = activity;

    }



    @Override
    public final void onCancel(DialogInterface dialog) {

    }

}
