/*
 * Copies the picked entry of items into ScRegAct's title field. The dialog position indexes items
 * directly, so the two must list the same entries in the same order.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.DialogInterface;

final class FirstFieldChoiceListener implements DialogInterface.OnClickListener {



    final ScRegAct activity;

    private final String[] items;



    FirstFieldChoiceListener(ScRegAct activity, String[] items) {

        this.activity = activity;

        this.items = items;

    }



    @Override
    public final void onClick(DialogInterface dialog, int which) {

        activity.titleEditText.setText(items[which]);

    }



}
