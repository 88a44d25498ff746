/*
 * Hides ScRegAct's notification sound layout when the spinner's first entry is selected and shows
 * it for any other entry.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.view.View;
import android.widget.AdapterView;

final class VisibilityItemSelectedListener implements

        android.widget.AdapterView.OnItemSelectedListener {



    final ScRegAct activity;



    VisibilityItemSelectedListener(ScRegAct activity) {

        this.activity = activity;

    }



    @Override
    public final void onItemSelected(AdapterView parent, View view, int pos,

            long id) {

        if (pos == 0) {

            activity.notificationSoundLayout.setVisibility(View.GONE);

        } else {

            activity.notificationSoundLayout.setVisibility(View.VISIBLE);

        }

    }



    /**
     * With nothing selected, the layout keeps its current visibility.
     */
    @Override
    public final void onNothingSelected(AdapterView parent) {

    }

}
