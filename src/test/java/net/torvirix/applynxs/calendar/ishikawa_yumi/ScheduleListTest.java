package net.torvirix.applynxs.calendar.ishikawa_yumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ScheduleListTest {

    @Before
    public void setUp() {
        TestDevice.setUp();
    }

    @Test
    public void listButtonShowsThisMonthAndLoadsLaterMonthsAtTheBottom() throws Exception {
        // an app row today at 10:00 and a device event three months later
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 10);
        CalendarEvent lunch = new CalendarEvent(today.getTime());
        lunch.setTitle("Lunch");
        new EventStore(RuntimeEnvironment.getApplication()).insertEvent(lunch);
        Calendar later = (Calendar) today.clone();
        later.add(Calendar.MONTH, 3);
        TestDevice.addEvent("Trip", later.getTimeInMillis(), later.getTimeInMillis() + 3600000L, false, null);

        TopViewActivity top = Robolectric.buildActivity(TopViewActivity.class).setup().get();
        top.findViewById(R.id.buttonList).performClick();
        final ScListAct list = Robolectric.buildActivity(ScListAct.class,
                shadowOf(top).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.listView.isShown();
            }
        });

        // today's day header holds the first event of the day
        EventItem header = list.items.get(0);
        assertTrue(header.allDay);
        assertEquals(list.todayKey, header.type);
        assertEquals(DateUtil.formatDayDate(today.getTimeInMillis()), header.title);
        ListView lv = list.listView;
        TextView title = (TextView) list.adapter.getView(0, null, lv).findViewById(R.id.textViewTitle);
        assertEquals("Lunch", title.getText().toString());
        assertFalse(titles(list).contains("Trip"));
        assertEquals(list.getString(R.string.list_after_view, DateUtil.formatListDate(list.minTime)),
                list.headerText.getText().toString());

        // the list reaches its bottom
        AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();
        scroll.onScroll(lv, lv.getCount() - 1, 1, lv.getCount());
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return titles(list).contains("Trip");
            }
        });
        assertTrue(titles(list).contains("Lunch"));
    }

    private static String titles(ScListAct list) {
        StringBuilder sb = new StringBuilder();
        for (EventItem item : list.items) {
            sb.append(item.alarm.title).append('\n');
        }
        return sb.toString();
    }

    // LoadEventsTask runs on its own thread and posts the rows to the main looper
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
