/*
 * Starts AppListAct with an explicit intent from the purchase screen, which stays underneath it on
 * the back stack.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Intent;
import android.view.View;

/**
 * Opens the more-apps list from the purchase screen.
 */
final class AppPlusClickListener implements View.OnClickListener {
    final BillingAct activity;

    AppPlusClickListener(BillingAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, AppListAct.class);
        this.activity.startActivity(intent);
    }
}
