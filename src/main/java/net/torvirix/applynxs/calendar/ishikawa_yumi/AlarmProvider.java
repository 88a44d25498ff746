/*
 * Sleeps two seconds, then runs CalendarSync.syncEvents with the service's context; if the sleep
 * is interrupted, the trace is printed and the sync still runs.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

final class AlarmProvider
  implements Runnable
{
  final AlarmService service;

  AlarmProvider(AlarmService service)
  {
    this.service = service;
  }

  @Override
  public final void run()
  {
    try
    {
      Thread.sleep(2000L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    new CalendarSync(this.service.context).syncEvents();
  }
}
