/*
 * Runs on MonthAct's handler after a page flip and renders the months next to activity.calendar on
 * the neighbouring pages, then clears loading.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.util.Calendar;
import java.util.Date;

final class MonthUpdateTask implements Runnable {
    final MonthWaitTask parent;

    MonthUpdateTask(MonthWaitTask monthWaitTask) {
        this.parent = monthWaitTask;
    }

    public final void run() {
        new Date();
        // Direction 1 skips the next page and direction 2 skips the previous page; any other value
        // renders both. Calendar.set rolls over, so month 11 plus one becomes month 0 of the
        // following year.
        if (this.parent.activity.direction != 1) {
            Calendar calendar = (Calendar) this.parent.activity.calendar.clone();
            calendar.set(Calendar.MONTH, 1 + calendar.get(Calendar.MONTH));
            this.parent.activity.getNextPage().showMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        }
        if (this.parent.activity.direction != 2) {
            Calendar calendar2 = (Calendar) this.parent.activity.calendar.clone();
            calendar2.set(Calendar.MONTH, calendar2.get(Calendar.MONTH) - 1);
            this.parent.activity.getPrevPage().showMonth(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH));
        }
        this.parent.activity.loading = false;
    }
}
