/*
 * Click handler that does nothing, so a dialog button that uses it keeps only its default effect,
 * such as dismissing.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {



    final ScRegAct activity;



    EmptyClickListener(ScRegAct activity) {

        this.activity = activity;

    }



    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }

}
