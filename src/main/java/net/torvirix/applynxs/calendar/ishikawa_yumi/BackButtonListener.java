package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.view.View;

/**
 * Closes the list screen when the back button is pressed.
 */
final class BackButtonListener implements android.view.View.OnClickListener {



    final ScListAct activity;



    BackButtonListener(ScListAct activity) {

        this.activity = activity;

    }



    @Override

    public final void onClick(View v) {

        activity.finish();

    }

}
