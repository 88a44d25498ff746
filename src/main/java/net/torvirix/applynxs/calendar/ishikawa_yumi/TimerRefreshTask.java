/*
 * On each timer run, passes the refresh to the activity's refreshHandler, so refresh runs on that
 * handler's thread.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.util.TimerTask;

final class TimerRefreshTask extends TimerTask
{
  final TopViewActivity activity;

  TimerRefreshTask(TopViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.refreshHandler.post(new TimerRefreshRunnable(this));
  }
}
