/*
 * Opens BillingAct from PhotoSelectAct whenever the attached view is clicked, by starting an
 * explicit intent from the stored activity.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Intent;
import android.view.View;

final class BillingClickListener implements View.OnClickListener {
    final PhotoSelectAct activity;

    BillingClickListener(PhotoSelectAct photoSelectAct) {
        this.activity = photoSelectAct;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, BillingAct.class);
        this.activity.startActivity(intent);
    }
}
