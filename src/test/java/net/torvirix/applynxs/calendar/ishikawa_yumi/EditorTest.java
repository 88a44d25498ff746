/*
 * Drives the event editor, ScRegAct, for new events, edits and copies, and checks where each save
 * lands: the app's own table, read through EventStore, and the device calendar's events provider,
 * queried directly. settle runs what the screens posted after opening and saving. Month reloads
 * are polled with TestDevice.waitFor. With sync on, a save writes an app row linked to a device
 * event; with sync off, it writes the app row alone. Editing a repeating instance asks for a
 * scope, and the weekly tests read March 2030 back from the device to see which instances each
 * scope changed.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/** Event editor: a new event from the month view, and the save rules. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * The device calendar's events table, queried to see what a save wrote there.
     */
    private static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");

    @Before
    public void setUp() {
        TestDevice.inTokyo();
        TestDevice.setUp();
    }

    @After
    public void tearDown() {
        TestDevice.tearDown();
    }

    // runs what the screens posted, moving the fake clock 5 s (no worker thread: see TestDevice.waitFor)
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static ListView dayList() {
        // The list on whichever page the month's flipper is showing.
        View page = ((ViewFlipper) MonthAct.activity.findViewById(R.id.layoutswitcher)).getCurrentView();
        return (ListView) page.findViewById(R.id.listView1);
    }

    private static List<String> dayTitles() {
        ListAdapter a = dayList().getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            // Skips items that are not AlarmEntry, such as the row holding the new-event button.
            if (a.getItem(i) instanceof AlarmEntry) {
                titles.add(((AlarmEntry) a.getItem(i)).title);
            }
        }
        return titles;
    }

    private static ScRegAct open(Intent intent) {
        ScRegAct editor = TestDevice.start(ScRegAct.class, intent).get();
        // Also runs what the editor posted while starting, such as the scope dialog for an edit of
        // a series.
        settle();
        return editor;
    }

    private static void save(ScRegAct editor, String title) {
        ((EditText) editor.findViewById(R.id.editTextTitle)).setText(title);
        editor.findViewById(R.id.buttonReg).performClick();
        settle();
        // Finishing shows the editor accepted the save.
        assertTrue(editor.isFinishing());
    }

    /** Day titles of the stand-in calendar's instances in March 2030, as "day:title". */
    private static List<String> march2030() {
        // GregorianCalendar months are zero-based, so 2 is March; the range is the whole month in
        // the default zone.
        long begin = new GregorianCalendar(2030, 2, 1).getTimeInMillis();
        long end = new GregorianCalendar(2030, 3, 1).getTimeInMillis();
        List<String> out = new ArrayList<String>();
        for (AlarmEntry e : AlarmQuery.query(RuntimeEnvironment.getApplication().getContentResolver(), begin, end)) {
            // Date.getDate gives the day of the month in the default zone.
            out.add(new Date(e.startTime).getDate() + ":" + e.title);
        }
        return out;
    }

    @Test
    public void newEventFromMonthIsSavedAndListed() {
        TopViewActivity top = TestDevice.start(TopViewActivity.class, null).get();
        top.findViewById(R.id.buttonCalendar).performClick();
        TopViewActivityTest.waitLoaded();
        ListView list = dayList();
        ListAdapter a = list.getAdapter();
        // The last item of the day list holds the new-event button; its view is built through the
        // adapter so the button can be clicked.
        a.getView(a.getCount() - 1, null, list).findViewById(R.id.buttonScNewReg).performClick();
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);

        ScRegAct editor = open(started.intent);
        ((EditText) editor.findViewById(R.id.editTextLocation)).setText("Clinic");
        // code 4: 30 minutes before; the sound row shows once a notification is chosen
        ((Spinner) editor.findViewById(R.id.spinnerNotification)).setSelection(4);
        settle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.linearLayoutNotificationSound).getVisibility());
        save(editor, "Dentist");
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(top).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // the change reloads the month on a worker thread (RefreshTask)
        TestDevice.waitFor(() -> dayTitles().contains("Dentist"));
        ArrayList rows = new EventStore(top).queryEvents(null, CalendarSync.EVENT_COLUMNS, new ArrayList());
        // One app row for the new event.
        assertEquals(1, rows.size());
        CalendarEvent row = (CalendarEvent) rows.get(0);
        assertEquals("Dentist", row.getTitle());
        // The spinner position is stored as the notification code.
        assertEquals(4, row.getNotificationTime());
        assertEquals("Clinic", row.getLocation());
        // sync on: the device calendar holds the event the app row links to
        Cursor c = top.getContentResolver().query(EVENTS, new String[] { "_id", "calendar_id" }, "title = ?", new String[] { "Dentist" }, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The app row's google event id is the device event's _id as text.
        assertEquals(row.getGoogleEventId(), c.getString(0));
        assertEquals(TestDevice.googleCalendarId, c.getString(1));
        c.close();

        // an edit (op 2) of the listed event updates the same app row instead of adding one
        AlarmEntry listed = null;
        ListAdapter a2 = dayList().getAdapter();
        for (int i = 0; i < a2.getCount(); i++) {
            if (a2.getItem(i) instanceof AlarmEntry && "Dentist".equals(((AlarmEntry) a2.getItem(i)).title)) {
                listed = (AlarmEntry) a2.getItem(i);
            }
        }
        Intent edit = new Intent(top, ScRegAct.class).putExtra("op", 2)
                .putExtra("date", new Date(listed.startTime)).putExtra("event", listed);
        // Saved under a new title: still one row, now with the new title.
        save(open(edit), "Dentist 2");
        rows = new EventStore(top).queryEvents(null, CalendarSync.EVENT_COLUMNS, new ArrayList());
        assertEquals(1, rows.size());
        assertEquals("Dentist 2", ((CalendarEvent) rows.get(0)).getTitle());
    }

    /**
     * Sync off (no Google calendar, and no writable calendar for the account spinner): the app's
     * table alone holds the event; the result reloads the month. A copy of a device event is an
     * app row of its own, listed on its new day.
     */
    @Test
    public void syncOffSavesToTheAppTableOnly() {
        // Makes the Google calendar a local, read-only calendar, so sync turns off.
        ContentValues local = new ContentValues();
        local.put("account_type", "LOCAL");
        local.put("calendar_access_level", 200);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        cr.update(Uri.parse("content://com.android.calendar/calendars/" + TestDevice.googleCalendarId), local, null, null);
        AppSettings.markInvalidated();
        Calendar day = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1 for localTime.
        long start = TestDevice.localTime(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), 10);
        TestDevice.addEvent("Parents' evening", start, start + 3600000L, false, null);
        TopViewActivity top = TestDevice.start(TopViewActivity.class, null).get();
        top.findViewById(R.id.buttonCalendar).performClick();
        TopViewActivityTest.waitLoaded();
        assertEquals(0, AppSettings.syncEnabled);
        ListAdapter a = dayList().getAdapter();
        a.getView(a.getCount() - 1, null, dayList()).findViewById(R.id.buttonScNewReg).performClick();
        ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
        ScRegAct editor = open(started.intent);
        save(editor, "Haircut");
        // the phone's own calendar is writable again: the reload lets its events be copied
        local.put("calendar_access_level", 700);
        cr.update(Uri.parse("content://com.android.calendar/calendars/" + TestDevice.googleCalendarId), local, null, null);
        shadowOf(top).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        TestDevice.waitFor(() -> dayTitles().contains("Haircut"));
        ArrayList rows = new EventStore(top).queryEvents(null, CalendarSync.EVENT_COLUMNS, new ArrayList());
        assertEquals(1, rows.size());
        assertEquals("Haircut", ((CalendarEvent) rows.get(0)).getTitle());
        Cursor c = cr.query(EVENTS, new String[] { "_id" }, "title = ?", new String[] { "Haircut" }, null);
        // Nothing under the new title reached the device.
        assertEquals(0, c.getCount());
        c.close();

        // Detail → Copy (op 4) of the device event, moved to the next day: an app row of its own
        dayList().performItemClick(null, dayTitles().indexOf("Parents' evening") + 1, 0);
        ShadowActivity.IntentForResult opened = shadowOf(top).getNextStartedActivityForResult();
        ScDetail detail = TestDevice.start(ScDetail.class, opened.intent).get();
        detail.findViewById(R.id.buttonCopy).performClick();
        ShadowActivity.IntentForResult copy = shadowOf(detail).getNextStartedActivityForResult();
        editor = open(copy.intent);
        editor.findViewById(R.id.buttonStDate).performClick();
        // The next day, which moves the copy off the original's day.
        day.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        save(editor, "Parents' evening (2nd)");
        shadowOf(detail).receiveResult(copy.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shadowOf(top).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // Only the copy is listed, so the month now shows the copy's day.
        TestDevice.waitFor(() -> dayTitles().equals(Arrays.asList("Parents' evening (2nd)")));
        for (Object row : new EventStore(top).queryEvents(null, CalendarSync.EVENT_COLUMNS, new ArrayList())) {
            // No app row links to a device event.
            assertNull(((CalendarEvent) row).getGoogleEventId());
        }
    }

    /** Opens the editor on the weekly "Gym" series' instance of Monday 18 March 2030 and picks a scope. */
    private static ScRegAct editGymOn18th(int scopeLabel) {
        // 4 March 2030, a Monday, at 10:00 local time.
        long start = new GregorianCalendar(2030, 2, 4, 10, 0).getTimeInMillis();
        TestDevice.addEvent("Gym", start, start + 3600000L, false, "FREQ=WEEKLY;BYDAY=MO");
        AlarmEntry entry = null;
        // A 30-day window holds the 4th, 11th, 18th and 25th, and the loop keeps the 18th.
        for (AlarmEntry e : AlarmQuery.query(RuntimeEnvironment.getApplication().getContentResolver(), start, start + 30 * 86400000L)) {
            if (new Date(e.startTime).getDate() == 18) {
                entry = e;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScRegAct.class);
        intent.putExtra("op", 2);
        intent.putExtra("date", new Date(entry.startTime));
        intent.putExtra("event", entry);
        ScRegAct editor = open(intent);
        AlertDialog scope = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(scope).getItems());
        // Finds the scope by its label text, because the list of offered scopes can vary.
        shadowOf(scope).clickOnItem(items.indexOf(editor.getText(scopeLabel)));
        return editor;
    }

    @Test
    public void thisAndLaterEndsTheSeriesAndStartsANewOne() {
        ScRegAct editor = editGymOn18th(R.string.repeat_dialog_menu3);
        // editScope 3 stands for this and later.
        assertEquals(3, editor.editScope);
        save(editor, "Gym 2");
        // The old series keeps the 4th and 11th, and the new series runs from the 18th.
        assertEquals(Arrays.asList("4:Gym", "11:Gym", "18:Gym 2", "25:Gym 2"), march2030());
        Cursor c = editor.getContentResolver().query(EVENTS, new String[] { "rrule" }, "title = ?", new String[] { "Gym" }, null);
        c.moveToFirst();
        // The old series is ended by an UNTIL in its rule.
        assertTrue(c.getString(0).contains("UNTIL="));
        c.close();
    }

    @Test
    public void thisOneInsertsAnExceptionForThatInstance() {
        ScRegAct editor = editGymOn18th(R.string.repeat_dialog_menu1);
        save(editor, "Gym moved");
        assertEquals(Arrays.asList("4:Gym", "11:Gym", "18:Gym moved", "25:Gym"), march2030());
        Cursor c = editor.getContentResolver().query(EVENTS, new String[] { "rrule", "original_sync_id" }, "title = ?", new String[] { "Gym moved" }, null);
        c.moveToFirst();
        // The exception has no rule of its own and points back to its series through
        // original_sync_id.
        assertEquals(null, c.getString(0));
        assertTrue(c.getString(1) != null);
        c.close();
    }

    @Test
    public void allDaySaveStoresUtcMidnightsWithExclusiveEnd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScRegAct.class);
        intent.putExtra("op", 1);
        // op 1 creates a new event on the given date.
        intent.putExtra("date", new GregorianCalendar(2030, 2, 4, 10, 0).getTime());
        ScRegAct editor = open(intent);
        ((CheckBox) editor.findViewById(R.id.is_all_day)).setChecked(true);
        // All-day hides the start-time button.
        assertEquals(View.GONE, editor.findViewById(R.id.buttonStTime).getVisibility());
        save(editor, "Trip");
        ContentResolver cr = editor.getContentResolver();
        Cursor c = cr.query(EVENTS, new String[] { "dtstart", "dtend", "eventTimezone", "allDay" }, "title = ?", new String[] { "Trip" }, null);
        c.moveToFirst();
        // Date.UTC(130, 2, 4) is 4 March 2030 00:00 UTC, and the exclusive end is the next UTC
        // midnight.
        long midnight = Date.UTC(130, 2, 4, 0, 0, 0);
        assertEquals(midnight, c.getLong(0));
        assertEquals(midnight + 86400000L, c.getLong(1));
        assertEquals("UTC", c.getString(2));
        assertEquals(1, c.getInt(3));
        c.close();
    }
}
