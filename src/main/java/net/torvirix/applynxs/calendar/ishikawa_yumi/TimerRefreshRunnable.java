/*
 * Calls refresh on the task's activity; TimerRefreshTask posts this runnable to the activity's
 * refresh handler.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

final class TimerRefreshRunnable
  implements Runnable
{
  final TimerRefreshTask task;

  TimerRefreshRunnable(TimerRefreshTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    this.task.activity.refresh();
  }
}
