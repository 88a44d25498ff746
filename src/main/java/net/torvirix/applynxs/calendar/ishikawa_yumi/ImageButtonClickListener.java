package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.view.View;

/**
 * Closes the purchase screen when its back button is pressed.
 */
final class ImageButtonClickListener implements View.OnClickListener {
    final BillingAct activity;

    ImageButtonClickListener(BillingAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
