/*
 * Extends ScListAct's list by two months when scrolling reaches an end. onScroll only plans the
 * range: at the top minTime minus two months to minTime, at the bottom maxTime to maxTime plus two
 * months. When the whole list is visible, it plans a full reload from two months before minTime to
 * two months after maxTime. onScrollStateChanged then passes the planned range to loadRange.
 * loadPending blocks new plans until BuildListRunnable clears it after the build.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.widget.AbsListView;

import java.util.Calendar;

final class ScrollLoadListener implements android.widget.AbsListView.OnScrollListener {



    final ScListAct activity;

    /**
     * Set by onScroll, then read and cleared by onScrollStateChanged.
     */
    boolean atTop;

    boolean atBottom;



    ScrollLoadListener(ScListAct activity) {

        this.activity = activity;
        atTop = false;

        atBottom = false;

    }



    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,

            int visibleItemCount, int totalItemCount) {

        // Skipping while a load is pending keeps only one range in progress.
        if (activity.loadPending)
            return;

        // Both ends are visible at once, as with an empty list or one that fits on screen.
        if (firstVisibleItem == 0

                && totalItemCount == (firstVisibleItem + visibleItemCount)) {

            activity.loadPending = true;

            atTop = atBottom = true;

            // Tells BuildListRunnable to replace every row rather than merge.
            activity.pendingRefresh = true;

            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(activity.minTime);

            // Calendar normalises the month, so a minTime in January gives November of the
            // previous year.
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 2);

            activity.startTime = calendar.getTimeInMillis();



            calendar.setTimeInMillis(activity.maxTime);

            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 2);

            activity.endTime = calendar.getTimeInMillis();

        } else if (totalItemCount == (firstVisibleItem + visibleItemCount)) {

            activity.loadPending = true;

            atBottom = true;

            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(activity.maxTime);

            activity.startTime = activity.maxTime;

            // A day past the new month's end rolls forward: 31 Dec plus two months gives 3 Mar, or
            // 2 Mar in a leap year.
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 2);

            activity.endTime = calendar.getTimeInMillis();

        } else if (firstVisibleItem == 0) {

            activity.loadPending = true;

            atTop = true;

            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(activity.minTime);

            activity.endTime = activity.minTime;

            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 2);

            activity.startTime = calendar.getTimeInMillis();

        }

    }



    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {

        // Acts on the first scroll state change after onScroll has set a flag.
        if (atTop && atBottom) {

            activity.appendRows = true;

            activity.loadRange(activity.startTime, activity.endTime);

            atTop = false;

            atBottom = false;

            // Makes the build select today's row once the full reload is in.
            activity.seekingToday = true;

            activity.jumpToToday = true;

        } else if (atTop) {

            // appendRows false tells the list builder to prepend the new rows instead of appending
            // them.
            activity.appendRows = false;

            activity.loadRange(activity.startTime, activity.endTime);

            atTop = false;

        } else if (atBottom) {

            // appendRows true makes the builder add the rows after the existing ones.
            activity.appendRows = true;

            activity.loadRange(activity.startTime, activity.endTime);

            atBottom = false;

        }

    }

}
