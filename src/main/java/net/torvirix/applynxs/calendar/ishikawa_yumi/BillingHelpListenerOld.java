package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Learn more" in BillingActOld's error dialogs: opens the billing help page.
 */
final class BillingHelpListenerOld implements DialogInterface.OnClickListener {
    final BillingActOld activity;
    final Uri uri;

    BillingHelpListenerOld(BillingActOld activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
