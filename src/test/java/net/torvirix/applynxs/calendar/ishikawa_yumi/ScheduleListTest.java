package net.torvirix.applynxs.calendar.ishikawa_yumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ScheduleListTest {

    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    @After
    public void tearDown() {
        TestDevice.tearDown();
    }

    @Test
    public void listButtonShowsThisMonthAndLoadsLaterMonthsAtTheBottom() {
        // a daily app row from today at 10:00 (more days than the screen holds), device events two
        // months before and three months after
        Calendar today = Calendar.getInstance();
        // Only the hour is set; minutes and seconds keep the current time.
        today.set(Calendar.HOUR_OF_DAY, 10);
        CalendarEvent lunch = new CalendarEvent(today.getTime());
        lunch.setTitle("Lunch");
        lunch.setRepeatCode(1);
        new EventStore(RuntimeEnvironment.getApplication()).insertEvent(lunch);
        Calendar earlier = (Calendar) today.clone();
        earlier.add(Calendar.MONTH, -2);
        // Each device event lasts one hour, 3600000 ms.
        TestDevice.addEvent("Seminar", earlier.getTimeInMillis(), earlier.getTimeInMillis() + 3600000L, false, null);
        Calendar later = (Calendar) today.clone();
        later.add(Calendar.MONTH, 3);
        TestDevice.addEvent("Trip", later.getTimeInMillis(), later.getTimeInMillis() + 3600000L, false, null);

        TopViewActivity top = TestDevice.start(TopViewActivity.class, null).get();
        top.findViewById(R.id.buttonList).performClick();
        ScListAct list = TestDevice.start(ScListAct.class, shadowOf(top).getNextStartedActivity()).get();
        // LoadEventsTask runs on its own thread and posts the rows to the main looper
        TestDevice.waitFor(() -> list.listView.isShown());

        // today's day header holds the first event of the day
        EventItem header = list.items.get(0);
        // The list opens at today: nothing comes before today's header, and neither outside event
        // is loaded yet.
        assertTrue(header.dayHeader);
        assertEquals(list.todayKey, header.dateKey);
        assertEquals(DateUtil.formatDayDate(today.getTimeInMillis()), header.title);
        ListView lv = list.listView;
        TextView title = (TextView) list.adapter.getView(0, null, lv).findViewById(R.id.textViewTitle);
        assertEquals("Lunch", title.getText().toString());
        assertFalse(titles(list).contains("Trip"));
        assertFalse(titles(list).contains("Seminar"));
        // The header line names the earliest loaded date, minTime.
        assertEquals(list.getString(R.string.list_after_view, DateUtil.formatListDate(list.minTime)),
                list.headerText.getText().toString());

        // the first scroll keeps the range it opened with: from the first of last month
        Calendar first = Calendar.getInstance();
        first.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1, 0, 0, 0);
        first.set(Calendar.MILLISECOND, 0);
        first.add(Calendar.MONTH, -1);
        AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();
        // Starting a touch scroll must not move minTime.
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        assertEquals(first.getTimeInMillis(), list.minTime);
        // a pull at the top loads the two months before it
        scroll.onScroll(lv, 0, 1, lv.getCount());
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestDevice.waitFor(() -> titles(list).contains("Seminar"));
        first.add(Calendar.MONTH, -2);
        assertEquals(first.getTimeInMillis(), list.minTime);

        // a change in the device calendar reloads the loaded range (CalendarChangeObserver)
        TestDevice.addEvent("Dinner", today.getTimeInMillis() + 3600000L, today.getTimeInMillis() + 7200000L, false, null);
        // No scroll is made here, so only the reload on the device change can bring Dinner in.
        TestDevice.waitFor(() -> titles(list).contains("Dinner"));

        // sync off from the next load on: the Google calendar becomes a local one
        ContentValues local = new ContentValues();
        // The account type is changed directly in the provider; the list reads it only on its next
        // load.
        local.put("account_type", "LOCAL");
        list.getContentResolver().update(Uri.parse("content://com.android.calendar/calendars/" + TestDevice.googleCalendarId), local, null, null);
        // the list reaches its bottom
        scroll.onScroll(lv, lv.getCount() - 1, 1, lv.getCount());
        // Last visible item at count - 1 marks the bottom.
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestDevice.waitFor(() -> titles(list).contains("Trip"));
        assertTrue(titles(list).contains("Lunch"));
        // Reading the LOCAL account on that load turned sync off.
        assertEquals(0, AppSettings.syncEnabled);

        // with sync off a device change reloads nothing, and the next bottom load keeps the rows
        TestDevice.addEvent("Walk", today.getTimeInMillis(), today.getTimeInMillis() + 3600000L, false, null);
        // Walk is never checked; with sync off only this bottom load runs, and it must keep
        // earlier rows such as Seminar.
        scroll.onScroll(lv, lv.getCount() - 1, 1, lv.getCount());
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // loadPending clears when the load finishes.
        TestDevice.waitFor(() -> !list.loadPending);
        assertTrue(titles(list).contains("Seminar"));
    }

    /**
     * Titles are joined by newlines, and contains is a substring test, so a title that includes
     * another title also matches.
     */
    private static String titles(ScListAct list) {
        StringBuilder sb = new StringBuilder();
        for (EventItem item : list.items) {
            sb.append(item.alarm.title).append('\n');
        }
        return sb.toString();
    }
}
