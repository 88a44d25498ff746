/*
 * Polls MonthAct.flipping every 100 ms on a worker thread, then posts MonthUpdateTask to the
 * activity's handler once flipping ends.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

final class MonthWaitTask implements Runnable {
    final MonthAct activity;

    MonthWaitTask(MonthAct monthAct) {
        this.activity = monthAct;
    }

    public final void run() {
        while (this.activity.flipping) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }
        this.activity.handler.post(new MonthUpdateTask(this));
    }
}
