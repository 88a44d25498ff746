/*
 * On each timer run, posts a TimerTickRunnable to the activity's tickHandler instead of doing the
 * work on the timer thread.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.util.TimerTask;

final class TimerTickTask extends TimerTask
{
  final TopViewActivity activity;

  TimerTickTask(TopViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.tickHandler.post(new TimerTickRunnable(this));
  }
}
