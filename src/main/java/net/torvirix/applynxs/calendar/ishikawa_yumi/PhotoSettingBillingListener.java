/*
 * Opens BillingAct from PhotoSettingAct whenever the attached view is clicked, by starting an
 * explicit intent from the stored activity.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Intent;
import android.view.View;

final class PhotoSettingBillingListener implements View.OnClickListener {
    final PhotoSettingAct activity;

    PhotoSettingBillingListener(PhotoSettingAct photoSettingAct) {
        this.activity = photoSettingAct;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, BillingAct.class);
        activity.startActivity(intent);
    }
}
