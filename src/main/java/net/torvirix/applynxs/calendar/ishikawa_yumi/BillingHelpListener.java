package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Learn more" in the error dialogs of BillingAct and BillingActOld: opens the billing help page.
 */
final class BillingHelpListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final Uri uri;

    BillingHelpListener(Activity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Whichever button was pressed, the uri opens with ACTION_VIEW.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
