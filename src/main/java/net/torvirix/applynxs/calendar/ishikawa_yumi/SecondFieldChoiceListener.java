/*
 * Copies the picked entry of items into ScRegAct's location field. The dialog position indexes
 * items directly, so the two must list the same entries in the same order.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.DialogInterface;

final class SecondFieldChoiceListener implements DialogInterface.OnClickListener {



    final ScRegAct activity;

    private final String[] items;



    SecondFieldChoiceListener(ScRegAct activity, String[] items) {

        this.activity = activity;

        this.items = items;

    }



    @Override
    public final void onClick(DialogInterface dialog, int which) {

        activity.locationEditText.setText(items[which]);

    }

}
