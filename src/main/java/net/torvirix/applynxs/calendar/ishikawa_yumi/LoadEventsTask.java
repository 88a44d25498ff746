/*
 * One list load: waits one second, then calls loadEvents. It then posts a BuildListRunnable with
 * the same range to the activity's handler, so the rows are built on that handler's thread.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

final class LoadEventsTask implements Runnable {



    final ScListAct activity;

    private final Long startTime;

    private final Long endTime;



    LoadEventsTask(ScListAct activity, Long startTime, Long endTime) {

        this.activity = activity;

        this.startTime = startTime;

        this.endTime = endTime;

    }



    @Override

    public final void run() {

        try {

            // An interruption only prints its stack trace, and the load still goes on.
            Thread.sleep(1000);

        } catch (InterruptedException e) {

            e.printStackTrace();

        }

        activity.loadEvents();

        activity.handler.post(new BuildListRunnable(this, startTime, endTime));

    }

}
