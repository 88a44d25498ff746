package net.torvirix.applynxs.calendar.ishikawa_yumi;

final class DelayedAction implements Runnable {
    final RefreshTask owner;

    DelayedAction(RefreshTask refreshTask) {
        this.owner = refreshTask;
    }

    /**
     * Sets the photo background, redraws the month on the calendar, reselects the stored day view,
     * then marks the calendar ready, in that order.
     */
    public final void run() {
        this.owner.calendar.setPhotoBackground();
        owner.calendar.populateDays(owner.calendar.days, owner.calendar.eventMap);
        owner.calendar.onClick(owner.calendar.dayViews[owner.calendar.dayIndex]);
        owner.calendar.ready = true;
    }
}
