/*
 * Exercises the event detail screen, ScDetail, and deletion. It opens the detail from the month's
 * day list, copies through the editor, and checks the delete scopes offered for a repeating
 * series. Events are put into the fake device calendar and may be linked to an app row whose
 * google event id is the device id. The detail starts with the instance as an AlarmEntry extra.
 * After each action both stores are checked: deviceHas looks for an undeleted device event, and
 * appRows collects the linked app rows. Results go back to the caller through receiveResult, and
 * checks on the reloaded list poll with TestDevice.waitFor.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import static net.torvirix.applynxs.calendar.ishikawa_yumi.TestDevice.localTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

/**
 * Event detail and delete: from the month's day list, and the rules of the delete scopes.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    private Context context;

    @Before
    public void setUp() {
        TestDevice.inTokyo();
        TestDevice.setUp();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TestDevice.tearDown();
    }

    // an app row linked to the device event, as the editor saves one with sync on
    private CalendarEvent addAppRow(long eventId, long start, int repeat) {
        // The row starts at the instance's start with the given repeat code. It stores the device
        // event id and the calendar id, and those link it to the device event.
        CalendarEvent row = new CalendarEvent(new Date(start));
        row.setTitle("row");
        row.setLocation("");
        row.setGoogleEventId(String.valueOf(eventId));
        row.setGoogleCalendarId(TestDevice.googleCalendarId);
        row.setRepeatCode(repeat);
        new EventStore(context).insertEvent(row);
        return row;
    }

    private ArrayList<CalendarEvent> appRows(long eventId) {
        ArrayList<CalendarEvent> rows = new ArrayList<CalendarEvent>();
        // Reads every app row (null selection) and keeps those whose google event id equals this
        // device id as text. An empty list means the row is gone.
        for (Object row : new EventStore(context).queryEvents(null, CalendarSync.EVENT_COLUMNS, new ArrayList())) {
            if (String.valueOf(eventId).equals(((CalendarEvent) row).getGoogleEventId())) {
                rows.add((CalendarEvent) row);
            }
        }
        return rows;
    }

    private boolean deviceHas(long eventId) {
        // Looks the event up by its own URI and excludes rows only marked as deleted, so a soft
        // delete counts as gone.
        Cursor c = context.getContentResolver().query(Uri.parse("content://com.android.calendar/events/" + eventId),
                null, "deleted = 0", null, null);
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    // the days of the month on which the title occurs
    private ArrayList<Integer> days(String title, long from, long to) {
        ArrayList<Integer> days = new ArrayList<Integer>();
        for (AlarmEntry e : AlarmQuery.query(context.getContentResolver(), from, to)) {
            if (e.title.equals(title)) {
                // Keeps only the day of the month: the yyyymmdd key read in the default zone, mod
                // 100, so 20240916 gives 16.
                days.add(DateUtil.toLocalDateInt(e.startTime, "", TimeZone.getDefault().getID()) % 100);
            }
        }
        // Sorted so the list compares equal whatever order the query returns.
        Collections.sort(days);
        return days;
    }

    private static ScDetail openDetail(AlarmEntry entry) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScDetail.class);
        // The detail receives the instance's start as its date, plus the instance itself.
        intent.putExtra("date", new Date(entry.startTime));
        intent.putExtra("event", entry);
        return TestDevice.start(ScDetail.class, intent).get();
    }

    @Test
    public void deleteFromTheMonthsDayList() {
        // Today's date puts the event on the day the month view lists, so it appears in the day
        // list.
        Calendar today = Calendar.getInstance();
        // Calendar months are zero-based and localTime takes 1-based months, hence the +1.
        long start = localTime(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), 10);
        long id = TestDevice.addEvent("Dentist", start, start + 3600000L, false, null);
        // Repeat code 0: a single, non-repeating row.
        addAppRow(id, start, 0);

        TopViewActivity top = TestDevice.start(TopViewActivity.class, null).get();
        top.findViewById(R.id.buttonCalendar).performClick();
        TopViewActivityTest.waitLoaded();
        ListView list = dayList();
        // position 0 is the header
        assertEquals("Dentist", ((AlarmEntry) list.getItemAtPosition(1)).title);
        list.performItemClick(null, 1, 0);

        ShadowActivity.IntentForResult open = shadowOf(top).getNextStartedActivityForResult();
        // 101 is the request code the month list uses to open the detail; the same intent is
        // handed back with receiveResult below.
        assertEquals(101, open.requestCode);
        ScDetail detail = TestDevice.start(ScDetail.class, open.intent).get();
        assertEquals("Dentist", ((TextView) detail.findViewById(R.id.textViewTitle)).getText().toString());
        // the event's own calendar, though the holiday calendar has the same account name
        assertEquals("user@gmail.com", ((TextView) detail.findViewById(R.id.textViewAccount)).getText().toString());

        // a single event asks for confirmation only
        detail.findViewById(R.id.buttonDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion runs from work posted to the main looper, so the looper is drained before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Both the device event and its linked app row must be gone.
        assertTrue(!deviceHas(id));
        assertEquals(0, appRows(id).size());

        // Delivers the detail's result to the top screen as if the detail had returned.
        shadowOf(top).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // the change reloads the month on a worker thread (RefreshTask)
        TestDevice.waitFor(() -> {
            // The wait ends once no AlarmEntry titled Dentist remains; header and other non-entry
            // items are skipped.
            for (int i = 0; i < dayList().getCount(); i++) {
                Object item = dayList().getItemAtPosition(i);
                if (item instanceof AlarmEntry && "Dentist".equals(((AlarmEntry) item).title)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Copy opens the editor (op 4); its saved date closes the detail and goes on to the month. */
    @Test
    public void copyFromTheDetailHandsTheEditorsDateOn() {
        long start = localTime(2024, 9, 2, 10);
        long id = TestDevice.addEvent("Dentist", start, start + 3600000L, false, null);
        // The only event added, so the first instance in that hour is Dentist.
        ScDetail detail = openDetail(AlarmQuery.query(context.getContentResolver(), start, start + 3600000L).get(0));
        detail.findViewById(R.id.buttonCopy).performClick();
        ShadowActivity.IntentForResult copy = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(4, copy.intent.getIntExtra("op", 0));
        ScRegAct editor = TestDevice.start(ScRegAct.class, copy.intent).get();
        // Saving without changes copies the event onto the same day.
        editor.findViewById(R.id.buttonReg).performClick();
        shadowOf(detail).receiveResult(copy.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertTrue(detail.isFinishing());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(1, result.getIntExtra("toCalendar", 0));
        assertEquals(2, result.getIntExtra("toDate", 0));
        // Two instances on the 2nd, the original and the copy, and the original device event still
        // exists.
        assertEquals(Arrays.asList(2, 2), days("Dentist", start, start + 3600000L));
        assertTrue(deviceHas(id));
    }

    /** The editor's delete button removes the event it edits. */
    @Test
    public void editorsDeleteButtonDeletesTheEvent() {
        long start = localTime(2024, 9, 2, 10);
        long id = TestDevice.addEvent("Dentist", start, start + 3600000L, false, null);
        addAppRow(id, start, 0);
        AlarmEntry entry = AlarmQuery.query(context.getContentResolver(), start, start + 3600000L).get(0);
        // Attaches the linked app row to the instance, as merged entries carry it.
        entry.event = appRows(id).get(0);
        // op 2 is an edit, given the instance's date and the entry.
        Intent edit = new Intent(context, ScRegAct.class).putExtra("op", 2).putExtra("date", new Date(start)).putExtra("event", entry);
        ScRegAct editor = TestDevice.start(ScRegAct.class, edit).get();
        editor.findViewById(R.id.buttonDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        assertTrue(!deviceHas(id));
        assertEquals(0, appRows(id).size());
    }

    private static ListView dayList() {
        // The day list lives on the month screen's current page, reached through the static
        // MonthAct.activity.
        return (ListView) ((MonthAct) MonthAct.activity).getCurrentPage().rootView.findViewById(R.id.listView1);
    }

    @Test
    public void deleteScopesOfAWeeklySeries() {
        // Mondays of September 2024 at 10:00: the 2nd, 9th, 16th, 23rd and 30th; delete from the 16th
        String[] scopes = {"one", "later", "all"};
        // Three identical weekly series, one per scope, so each delete can be checked on its own.
        long[] ids = new long[3];
        CalendarEvent[] rows = new CalendarEvent[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = TestDevice.addEvent(scopes[i], localTime(2024, 9, 2, 10), localTime(2024, 9, 2, 11), false, "FREQ=WEEKLY;BYDAY=MO");
            rows[i] = addAppRow(ids[i], localTime(2024, 9, 2, 10), 3);
        }
        long from = localTime(2024, 9, 1, 0);
        long to = localTime(2024, 10, 1, 0);
        for (int i = 0; i < 3; i++) {
            AlarmEntry sixteenth = null;
            // Picks this series' instance that starts on the 16th at 10:00 out of the month's
            // instances.
            for (AlarmEntry e : AlarmQuery.query(context.getContentResolver(), from, to)) {
                if (e.title.equals(scopes[i]) && e.startTime == localTime(2024, 9, 16, 10)) {
                    sixteenth = e;
                }
            }
            sixteenth.event = appRows(ids[i]).get(0);
            ScDetail detail = openDetail(sixteenth);
            detail.findViewById(R.id.buttonDelete).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // the series has a sync id, so all three scopes are offered, none picked yet
            assertEquals(3, dialog.getListView().getCount());
            // OK stays disabled until a scope is picked.
            assertTrue(!dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
            // Item i picks scope i: 0 is this one, 1 is this and later, and 2 is all, as the
            // checks below show.
            shadowOf(dialog).clickOnItem(i);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(detail.isFinishing());
        }

        // this one: an exception cancels the 16th only; the app row stays
        assertEquals(Arrays.asList(2, 9, 23, 30), days("one", from, to));
        assertEquals(1, appRows(ids[0]).size());
        // this and later: the 2nd and the 9th remain, and the app row ends before the 16th
        assertEquals(Arrays.asList(2, 9), days("later", from, to));
        // The end is one second before the 16th's start, stored as milliseconds in a string.
        assertEquals(String.valueOf(localTime(2024, 9, 16, 10) - 1000L), appRows(ids[1]).get(0).getUntil());
        // all: the series and its app row are gone
        assertEquals(0, days("all", from, to).size());
        assertTrue(!deviceHas(ids[2]));
        assertEquals(0, appRows(ids[2]).size());
    }

    @Test
    public void weeklyRuleWithoutDaysShowsWeekly() {
        long start = localTime(2024, 9, 2, 10);
        TestDevice.addEvent("Gym", start, start + 3600000L, false, "FREQ=WEEKLY");
        ScDetail detail = openDetail(AlarmQuery.query(context.getContentResolver(), start, start + 3600000L).get(0));
        // The label at index 3, the index used for weekly repeat code 3 in the other tests.
        assertEquals(context.getResources().getStringArray(R.array.repeat_labels)[3],
                ((TextView) detail.findViewById(R.id.textViewRepeat)).getText().toString());
    }

    @Test
    public void appOnlySeriesOffersNoSingleDeleteAndReadOnlyEventsHideDelete() {
        // an app-only repeating row has no sync id: only "this and later" and "all"
        AlarmEntry local = new AlarmEntry();
        local.title = "gym";
        local.startTime = localTime(2024, 9, 2, 10);
        local.endTime = localTime(2024, 9, 2, 11);
        local.event = new CalendarEvent(new Date(local.startTime));
        local.event.setRepeatCode(3);
        ScDetail detail = openDetail(local);
        detail.findViewById(R.id.buttonDelete).performClick();
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        // turned while the choice shows: the system hands the shown dialog back to a new screen
        Bundle dialogs = new Bundle();
        dialogs.putIntArray("android:savedDialogIds", new int[] {3});
        dialogs.putBundle("android:dialog_3", new Bundle());
        Bundle saved = new Bundle();
        saved.putBundle("android:savedDialogs", dialogs);
        // Recreating the screen with saved dialog id 3 and an empty dialog bundle must not throw;
        // the screen is destroyed right after.
        Robolectric.buildActivity(ScDetail.class, detail.getIntent()).setup(saved).destroy();

        // the holiday calendar's access level is 200
        TestDevice.addHoliday(20240916, "Respect for the Aged Day");
        AlarmEntry holiday = AlarmQuery.query(context.getContentResolver(), localTime(2024, 9, 16, 0), localTime(2024, 9, 17, 0)).get(0);
        detail = openDetail(holiday);
        // A calendar at that access level hides delete, edit and copy.
        assertEquals(View.GONE, detail.findViewById(R.id.buttonDelete).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.buttonEdit).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.buttonCopy).getVisibility());
    }
}
