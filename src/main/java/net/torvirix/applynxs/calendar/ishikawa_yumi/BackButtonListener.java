package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.view.View;

/**
 * Closes its screen (the list, the purchase screen) when the back button is pressed.
 */
final class BackButtonListener implements android.view.View.OnClickListener {



    final android.app.Activity activity;



    BackButtonListener(android.app.Activity activity) {

        this.activity = activity;

    }



    @Override

    public final void onClick(View v) {

        activity.finish();

    }

}
