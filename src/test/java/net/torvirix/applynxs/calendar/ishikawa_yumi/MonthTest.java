/*
 * Robolectric tests of the month screen opened from the top screen. They seed device events and
 * holidays through TestDevice, open the month and inspect the current CalendarController page: its
 * day cells, the day list below them and the arrows, buttons and results that change the month.
 * Every time is built from `first`, midnight on the 1st of the current month, so the checks hold
 * in whichever month the suite runs. Helpers turn a day into a grid index by searching page.days,
 * an index into a view id by name, and the list into row texts. MonthAct is reached through its
 * static activity field after each flip or result.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MonthTest {
    private TopViewActivity top;
    /**
     * Set in setUp; at, key(int) and monthTitle clone it before changing it, so it stays on the
     * 1st for the whole test.
     */
    private Calendar first;

    @Before
    public void setUp() {
        TestDevice.setUp();
        first = Calendar.getInstance();
        // This set call leaves milliseconds untouched, so the next line clears them; otherwise
        // at() values would carry the current clock's milliseconds.
        first.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1, 0, 0, 0);
        first.set(Calendar.MILLISECOND, 0);
    }

    @After
    public void tearDown() {
        TestDevice.tearDown();
    }

    @Test
    public void showsHolidayMarksAndDayListAndFlips() {
        // Two events on the 10th give its cell two marks, looked up as ImageView + cell + "1" and
        // "2".
        TestDevice.addEvent("Dentist", at(10, 9), at(10, 10), false, null);
        TestDevice.addEvent("Lunch", at(10, 12), at(10, 13), false, null);
        TestDevice.addHoliday(key(20), "Test Day");
        CalendarController page = openMonth();

        // key(20) is a yyyymmdd integer: for year Y and month M it is Y*10000 + M*100 + 20.
        int holiday = cell(page, key(20));
        assertEquals("Test Day", ((TextView) view(page, "textViewHoliday", holiday, "")).getText().toString());
        // A holiday's day number takes the Sunday colour whatever its weekday.
        assertEquals(color(R.color.color_sunday), ((TextView) view(page, "textViewDay", holiday, "")).getCurrentTextColor());
        int day = cell(page, key(10));
        for (String n : new String[] {"1", "2"}) {
            ImageView mark = (ImageView) view(page, "ImageView", day, n);
            assertEquals(View.VISIBLE, mark.getVisibility());
            // The mark is checked by the resource id its drawable was created from, which must be
            // the icon IconResolver gives for AppSettings.defaultMark.
            assertEquals(new IconResolver(top).getIconResource(AppSettings.defaultMark),
                    shadowOf(mark.getDrawable()).getCreatedFromResId());
        }

        // Clicking a day cell fills listView1 with that day's events in start order; rows() reads
        // them without the header and footer.
        page.dayViews[day].performClick();
        assertEquals(Arrays.asList("Dentist", "Lunch"), rows(page, R.id.textViewRowTitle));

        flip(page, R.id.textViewRight);
        assertEquals(monthTitle(1), title());
        flip(month().getCurrentPage(), R.id.textViewLeft);
        assertEquals(monthTitle(0), title());
        // The current page is fetched again, because flipping makes a different CalendarController
        // current.
        page = month().getCurrentPage();
        assertEquals(View.VISIBLE, view(page, "textViewHoliday", cell(page, key(20)), "").getVisibility());
    }

    @Test
    public void weekendAndOtherMonthColoursAndTimesClippedToTheDay() {
        // This event crosses midnight, so each of its two days shows a different part of it.
        TestDevice.addEvent("Night", at(10, 22), at(11, 2), false, null);
        CalendarController page = openMonth();

        // row 2 lies inside the month; cell 41 never does
        assertEquals(color(R.color.color_sunday), ((TextView) view(page, "textViewDay", 7, "")).getCurrentTextColor());
        // Index 13 is column 13 % 7 + 1 = 7, the Saturday column; index 7 is column 1, the Sunday
        // column.
        assertEquals(color(R.color.color_satday), ((TextView) view(page, "textViewDay", 13, "")).getCurrentTextColor());
        assertEquals(color(R.color.color_day2), ((TextView) view(page, "textViewDay", 41, "")).getCurrentTextColor());

        page.dayViews[cell(page, key(10))].performClick();
        // On the 10th the end falls on the next day, so only the start time is printed, followed
        // by " - ".
        assertEquals(Arrays.asList(clock(at(10, 22)) + " - "), rows(page, R.id.textViewRowTime));
        page.dayViews[cell(page, key(11))].performClick();
        // On the 11th the start is clipped to midnight (at(11, 0)), so the row reads 00:00-style
        // start through 02:00.
        assertEquals(Arrays.asList(clock(at(11, 0)) + " - " + clock(at(11, 2))), rows(page, R.id.textViewRowTime));
    }

    @Test
    public void newEventAndEventTapGoThroughTheTopScreenAndItsResultMovesTheMonth() {
        TestDevice.addEvent("Dentist", at(10, 9), at(10, 10), false, null);
        CalendarController page = openMonth();
        page.dayViews[cell(page, key(10))].performClick();
        ShadowActivity shadow = shadowOf(top);

        page.rootView.findViewById(R.id.buttonScNewReg).performClick();
        ShadowActivity.IntentForResult editor = shadow.getNextStartedActivityForResult();
        assertEquals(ScRegAct.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(101, editor.requestCode);
        // Compared by day key, so the time of day in the passed Date does not matter.
        assertEquals(key(10), key((Date) editor.intent.getSerializableExtra("date")));

        ListView list = (ListView) page.rootView.findViewById(R.id.listView1);
        // Position 1 is the first event, because position 0 is the list header.
        list.performItemClick(null, 1, 0);
        ShadowActivity.IntentForResult detail = shadow.getNextStartedActivityForResult();
        assertEquals(ScDetail.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(101, detail.requestCode);
        assertEquals("Dentist", ((AlarmEntry) detail.intent.getSerializableExtra("event")).title);
        // the footer row after the one event opens nothing
        list.performItemClick(null, 2, 0);
        assertNull(shadow.getNextStartedActivityForResult());

        // the editor returns the saved event's date: the month moves there
        Calendar next = (Calendar) first.clone();
        next.add(Calendar.MONTH, 1);
        // toMonth takes Calendar's zero-based month, so it is read directly from next; toDate 5 is
        // the day that should be marked.
        Intent data = new Intent().putExtra("toCalendar", 1).putExtra("toYear", next.get(Calendar.YEAR))
                .putExtra("toMonth", next.get(Calendar.MONTH)).putExtra("toDate", 5);
        // The result goes to top's shadow, matched by the Intent it started, because top made the
        // start.
        shadow.receiveResult(editor.intent, Activity.RESULT_OK, data);
        assertEquals(monthTitle(1), title());
        next.set(Calendar.DAY_OF_MONTH, 5);
        // In the new page the cell of the day named by toDate is disabled, the state the test uses
        // for the picked day.
        assertFalse(month().getCurrentPage().dayViews[cell(month().getCurrentPage(), key(next.getTime()))].isEnabled());
    }

    @Test
    public void notificationDayOpensItsMonthAndTodayReturns() {
        Calendar next = (Calendar) first.clone();
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, 15);
        // intDay carries the yyyymmdd key of the 15th of next month, the same form key(Date)
        // builds.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TopViewActivity.class)
                .putExtra("intDay", key(next.getTime()));
        top = TestDevice.start(TopViewActivity.class, intent).get();
        TopViewActivityTest.waitLoaded();
        // The intDay extra alone opens the month inside top; no calendar button is clicked here.
        assertSame(top, month().getParent());
        assertEquals(monthTitle(1), title());
        CalendarController page = month().getCurrentPage();
        assertFalse(page.dayViews[cell(page, key(next.getTime()))].isEnabled());

        page.rootView.findViewById(R.id.buttonToday).performClick();
        assertEquals(monthTitle(0), title());
    }

    /**
     * Also sets the field top, which color() and view() read, so it must run before either of
     * them.
     */
    private CalendarController openMonth() {
        top = TestDevice.start(TopViewActivity.class, null).get();
        top.findViewById(R.id.buttonCalendar).performClick();
        TopViewActivityTest.waitLoaded();
        return month().getCurrentPage();
    }

    // Robolectric's ViewAnimator shadow switches pages without the slide animation, so the test
    // ends it as the framework would
    private static void flip(CalendarController page, int arrow) {
        page.rootView.findViewById(arrow).performClick();
        month().onAnimationEnd(null);
        // The page loaded after the flip is waited for before the title or cells are read.
        TopViewActivityTest.waitLoaded();
    }

    private static MonthAct month() {
        return (MonthAct) MonthAct.activity;
    }

    private String title() {
        return ((TextView) month().getCurrentPage().rootView.findViewById(R.id.textViewMonth)).getText().toString();
    }

    /**
     * Uses DateUtil.formatMonth, so the expected text follows the same format the screen uses.
     */
    private String monthTitle(int add) {
        Calendar c = (Calendar) first.clone();
        c.add(Calendar.MONTH, add);
        return DateUtil.formatMonth(c.getTime());
    }

    /**
     * Minutes, seconds and milliseconds stay zero from first, so at(11, 0) is exactly midnight on
     * the 11th.
     */
    private long at(int day, int hour) {
        Calendar c = (Calendar) first.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return c.getTimeInMillis();
    }

    private int key(int day) {
        return key(new Date(at(day, 0)));
    }

    /**
     * Date.getYear counts from 1900 and getMonth from 0, hence the offsets. For example,
     * zero-based month 2 and date 10 in year Y give Y*10000 + 310.
     */
    private static int key(Date d) {
        return (d.getYear() + 1900) * 10000 + (d.getMonth() + 1) * 100 + d.getDate();
    }

    private static String clock(long t) {
        return DateUtil.formatClockTimeOf(new Date(t));
    }

    private int color(int id) {
        return top.getResources().getColor(id);
    }

    // grid index of a day of the shown month
    private static int cell(CalendarController page, int dateInt) {
        // Only in-month cells match, because the grid can also show days of the neighbouring
        // months; the first match wins.
        for (int i = 0; i < page.days.size(); i++) {
            DayInfo d = (DayInfo) page.days.get(i);
            if (d.isInMonth() && d.getDateInt() == dateInt) {
                return i;
            }
        }
        // Fails with the searched key when no in-month cell matches.
        throw new AssertionError(dateInt);
    }

    // the view of a cell: prefix + row + column + suffix, e.g. ImageView + 23 + 1
    private View view(CalendarController page, String prefix, int i, String suffix) {
        // For example, i = 22 gives row 22 / 7 + 1 = 4 and column 22 % 7 + 1 = 2, so "textViewDay"
        // becomes "textViewDay42".
        String name = prefix + (i / 7 + 1) + (i % 7 + 1) + suffix;
        return page.rootView.findViewById(top.getResources().getIdentifier(name, "id", top.getPackageName()));
    }

    // the texts of one view in each row of the day list, between its header and footer
    private static ArrayList<String> rows(CalendarController page, int id) {
        ListView list = (ListView) page.rootView.findViewById(R.id.listView1);
        ListAdapter adapter = list.getAdapter();
        ArrayList<String> texts = new ArrayList<String>();
        // Starting at 1 and stopping before count - 1 skips the header and the footer; with no
        // events the count is 2 and the result is empty.
        for (int p = 1; p < adapter.getCount() - 1; p++) {
            // getView with a null convertView inflates a fresh row, so rows are read whether or
            // not they are laid out on screen.
            texts.add(((TextView) adapter.getView(p, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
