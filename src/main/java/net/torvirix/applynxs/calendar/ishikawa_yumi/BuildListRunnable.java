/*
 * Turns the events of a time range into list rows and merges them into ScListAct's items, once
 * LoadEventsTask has loaded the data and posted this to the handler. It walks the range one day at
 * a time and asks listData for each day's alarms. A day with alarms adds a header row holding the
 * first alarm, then one plain row for each further alarm. The new rows then replace the list
 * (pendingRefresh), go before the current rows while keeping the view in place (appendRows false),
 * or go after them. Last, it updates the header and footer range texts and calls onListBuilt.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

final class BuildListRunnable implements Runnable {



    final LoadEventsTask loader;

    private final Long startTime;

    private final Long endTime;



    BuildListRunnable(LoadEventsTask loader, Long startTime, Long endTime) {

        this.loader = loader;

        this.startTime = startTime;

        this.endTime = endTime;

    }



    @Override
    public final void run() {
        // Unboxing the Long fields throws NullPointerException if either of them is null.
        long startTimeMillis = startTime;
        long endTimeMillis = endTime;
        Date startDate = new Date();
        startDate.setTime(startTimeMillis);
        ArrayList<EventItem> newItems = new ArrayList<EventItem>();
        // A do-while, so the first day is queried even when endTime is not after startTime.
        do {
            // Each day's window runs from the day's start to 86,400,000 ms later. The result goes
            // into the activity's shared events field, which each pass overwrites.
            loader.activity.events = loader.activity.listData.getAlarmsBetween(startDate.getTime(), startDate.getTime() + 24 * 60 * 60 * 1000);
            if (loader.activity.events.size() > 0) {
                EventItem eventItem = new EventItem();
                // The first event of a day becomes a header row holding the date, weekday
                // and holiday flag; days with no events get no row.
                eventItem.dayHeader = true;
                // the day header and the events below it share this date
                Date itemDate = eventItem.date = (Date) startDate.clone();
                eventItem.title = DateUtil.formatDayDate(startDate.getTime());
                eventItem.weekdayText = DateUtil.formatWeekday(startDate.getTime());
                eventItem.dayOfWeek = DateUtil.dayOfWeekOf(startDate.getTime());
                // The header row carries the day's first alarm, so the loop below starts at index
                // 1 and each alarm gets exactly one row.
                eventItem.alarm = loader.activity.events.get(0);
                // Both zone arguments are the default zone. The key is used for the holiday lookup
                // and for the comparison with todayKey.
                eventItem.dateKey = DateUtil.toLocalDateInt(
                        startDate.getTime(),
                        TimeZone.getDefault().getID(),
                        TimeZone.getDefault().getID());
                eventItem.holiday = loader.activity.holidayHelper.isHoliday(eventItem.dateKey);
                newItems.add(eventItem);

                // The first day whose key is on or after todayKey sets todayPosition to the row
                // count after its header, and clearing seekingToday stops later days from
                // overriding it. Example: with five rows before this header, todayPosition becomes
                // 6.
                if (loader.activity.seekingToday && loader.activity.todayKey <= eventItem.dateKey) {
                    loader.activity.seekingToday = false;
                    loader.activity.todayPosition = newItems.size();
                }
                for (int i = 1; i < loader.activity.events.size(); i++) {
                    eventItem = new EventItem();
                    eventItem.dayHeader = false;
                    eventItem.date = itemDate;
                    eventItem.alarm = loader.activity.events.get(i);
                    eventItem.dateKey = DateUtil.toLocalDateInt(startDate.getTime(),
                            TimeZone.getDefault().getID(), TimeZone
                            .getDefault().getID());
                    newItems.add(eventItem);
                }
            }

            // Date.setDate rolls over month ends (31 Jan plus one gives 1 Feb) and keeps the time
            // of day.
            startDate.setDate(startDate.getDate() + 1);
        } while (endTimeMillis > startDate.getTime());

        // Read before items change, so the prepend branch can restore the view.
        int firstVisiblePosition = loader.activity.listView.getFirstVisiblePosition();
        if (loader.activity.pendingRefresh) {
            loader.activity.items.clear();
            loader.activity.adapter.clear();
            loader.activity.items.addAll(newItems);
            loader.activity.pendingRefresh = false;
        } else {
            if (!loader.activity.appendRows) {
                // Inserting at index 0 from the last new row back to the first keeps the new rows
                // in date order ahead of the old ones.
                for (int i = newItems.size() - 1; i >= 0; i--) {
                    loader.activity.items.add(0, newItems.get(i));
                }
                if (newItems.size() > 0) {
                    // Moves the selection by the number of rows added, so the same rows stay on
                    // screen. Example: first visible 3 and 20 new rows gives selection 23.
                    loader.activity.listView.setSelection(newItems.size() + firstVisiblePosition);
                }
            } else {
                for (int i = 0; i < newItems.size(); i++) {
                    loader.activity.items.add(newItems.get(i));
                }
            }
        }
        // Set together with seekingToday by ScrollLoadListener on a full reload; the selection
        // moves only after the rows are in place.
        if (loader.activity.jumpToToday) {
            loader.activity.jumpToToday = false;
            loader.activity.listView.setSelection(loader.activity.todayPosition);
        }

        loader.activity.adapter.notifyDataSetInvalidated();
        // Clearing loadPending lets ScrollLoadListener plan its next load.
        loader.activity.loadPending = false;
        String startMsg = String.format(
                loader.activity.context.getString(R.string.list_after_view),
                DateUtil.formatListDate(loader.activity.minTime));
        String endMsg = String.format(
                loader.activity.context.getString(R.string.list_before_view),
                DateUtil.formatListDate(loader.activity.maxTime - 1000 * 24 * 60 * 60));
        loader.activity.headerText.setText(startMsg);
        loader.activity.footerText.setText(endMsg);
        loader.activity.onListBuilt(loader.activity);
    }



}
