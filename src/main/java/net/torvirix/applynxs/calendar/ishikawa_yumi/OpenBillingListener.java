/*
 * Click handler that opens BillingAct from the given TopViewActivity, using an explicit intent
 * built from that activity.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Intent;
import android.view.View;

final class OpenBillingListener
  implements View.OnClickListener
{
  final TopViewActivity activity;

  OpenBillingListener(TopViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent(this.activity, BillingAct.class);
    this.activity.startActivity(intent);
  }
}
