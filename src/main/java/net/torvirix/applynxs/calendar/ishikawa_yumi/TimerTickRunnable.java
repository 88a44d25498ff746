package net.torvirix.applynxs.calendar.ishikawa_yumi;

/**
 * Executes on the handler's thread and updates the activity's clock.
 */
final class TimerTickRunnable
  implements Runnable
{
  final TimerTickTask task;

  TimerTickRunnable(TimerTickTask task)
  {
    this.task = task;
  }

  /**
   * updateClock sets a TextView, so this must run on the thread that owns that view.
   */
  @Override
  public final void run()
  {
    this.task.activity.updateClock();
  }
}
