/*
 * Robolectric tests for AlarmService. Each test saves app rows through EventStore and starts the
 * service. It then checks the broadcast alarms it scheduled, fires them, and reads the posted
 * notifications. The last two tests also add and delete device calendar events through TestDevice,
 * to check rescheduling on changes and the pruning of rows whose device event is gone.
 * TestDevice.setUp and tearDown surround every test.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowContentResolver;

import com.android.providers.calendar.CalendarProviderStub;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        TestDevice.setUp();
        app = RuntimeEnvironment.getApplication();
        // The shadow keeps the scheduled alarms so they can be listed and fired.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        // lets the service's prune threads (AlarmProvider) finish inside the test
        TestDevice.tearDown();
    }

    // an app row as the editor writes it: notification code, repeat code, sound, linked event
    private CalendarEvent saveRow(String title, long start, int notifi, int repeat, String eventId) {
        // Ends one hour after start. The fixed location and memo are what the notification text
        // "Room 2 Bring slides" is built from, and the sound name is expected to map to
        // R.raw.jikandayo.
        CalendarEvent ev = new CalendarEvent();
        ev.setTitle(title);
        ev.setStartDate(new Date(start));
        ev.setEndDate(new Date(start + HOUR));
        ev.setLocation("Room 2");
        ev.setMemo("Bring slides");
        ev.setNotificationTime(notifi);
        ev.setRepeatCode(repeat);
        ev.setSoundUrl("jikandayo.ogg");
        ev.setGoogleEventId(eventId);
        new EventStore(app).insertEvent(ev);
        return ev;
    }

    private void startService() {
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, synchronously on the
        // test thread.
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
    }

    // the alarms for AlarmBroadcastReceiver, without the service's daily wake-up
    private List<ScheduledAlarm> eventAlarms() {
        List<ScheduledAlarm> list = new ArrayList<ScheduledAlarm>();
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Alarms whose PendingIntent is not a broadcast are left out.
            if (shadowOf(a.operation).isBroadcastIntent()) {
                list.add(a);
            }
        }
        return list;
    }

    private static int intDay(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        // Builds a yyyymmdd number. Month index 2 and day 7 add 307 to the year times 10000.
        return day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void alarmBeforeStartPostsNotificationOpeningThatDay() {
        long start = System.currentTimeMillis() + HOUR;
        // Notification code 3 yields a trigger 15 minutes before start, as the assertions below
        // expect.
        saveRow("Dentist", start, 3, 0, null);
        // a weekly series that began six days ago: its next occurrence is tomorrow
        CalendarEvent tax = saveRow("Tax office", start - 6 * 24 * HOUR, 3, 3, null);
        // its sound file is gone from the device: the first bundled sound stands in
        tax.setSoundUrl("removed.ogg");
        // Saves the changed sound name to the stored row.
        new EventStore(app).updateEvent(tax);
        startService();

        List<ScheduledAlarm> list = eventAlarms();
        assertEquals(2, list.size());
        // Alarms are listed in scheduling order: Dentist first, then the weekly series' next
        // occurrence one day after Dentist.
        assertEquals(start - 15 * 60000L, list.get(0).triggerAtTime);
        assertEquals(start + 24 * HOUR - 15 * 60000L, list.get(1).triggerAtTime);

        alarms.fireAlarm(list.get(0));
        alarms.fireAlarm(list.get(1));
        // Idling the main looper lets the fired broadcasts reach their receiver, which posts the
        // notifications.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification n : posted) {
            String title = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
            assertEquals("Room 2 Bring slides", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // Holds for both notifications, including Tax office, whose stored sound name no
            // longer exists.
            assertTrue(n.sound.toString(), n.sound.toString().endsWith("/" + R.raw.jikandayo));
            // each notification opens the top screen on the day of the occurrence it announces
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(TopViewActivity.class.getName(), open.getComponent().getClassName());
            // The title is used as the assertion message and picks which start the day is expected
            // from.
            assertEquals(title, intDay(title.equals("Dentist") ? start : start + 24 * HOUR), open.getIntExtra("intDay", 0));
        }
    }

    @Test
    public void pastTriggerSchedulesNothing() {
        long now = System.currentTimeMillis();
        // started half an hour ago, and 15 minutes before a start 10 minutes away
        saveRow("Started", now - HOUR / 2, 9, 0, null);
        saveRow("Soon", now + 10 * 60000L, 3, 0, null);
        startService();

        // Neither row gets an alarm, because both triggers are already past.
        assertEquals(0, eventAlarms().size());
        // the service still wakes itself a day later
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void repeatingRowsScheduleOnlyTheirFirstOccurrence() {
        long start = System.currentTimeMillis() + HOUR;
        saveRow("Weekly", start, 3, 3, null);
        // four occurrences fall in the next four days
        saveRow("Daily", start + 60000L, 3, 1, null);
        startService();

        List<ScheduledAlarm> list = eventAlarms();
        // One alarm per repeating row, at its first occurrence, although the daily row has several
        // occurrences ahead.
        assertEquals(2, list.size());
        assertEquals(start - 15 * 60000L, list.get(0).triggerAtTime);
        assertEquals(start + 60000L - 15 * 60000L, list.get(1).triggerAtTime);
    }

    @Test
    public void bootAndCalendarChangesRebuildTheAlarms() {
        // The boot broadcast must lead to AlarmService being started, which the shadow application
        // records.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        startService();
        // No rows exist yet, so only the service's own wake-up is scheduled.
        assertEquals(0, eventAlarms().size());
        long start = System.currentTimeMillis() + HOUR;
        // The device event's id is stored as the row's linked event id.
        saveRow("Meeting", start, 3, 0, String.valueOf(TestDevice.addEvent("Meeting", start, start + HOUR, false, null)));
        // the device calendar's change reaches AlarmChangeObserver, which schedules again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, eventAlarms().size());
    }

    @Test
    public void deletingTheDeviceEventPrunesItsRowAndAlarm() {
        long start = System.currentTimeMillis() + HOUR;
        long id = TestDevice.addEvent("Meeting", start, start + HOUR, false, null);
        saveRow("Meeting", start, 3, 0, String.valueOf(id));
        // a calendar that refuses the query (no permission) is no sign that the event is gone
        CalendarSync sync = new CalendarSync(app);
        // Replaces the calendar provider with one whose every query throws SecurityException.
        ShadowContentResolver.registerProviderInternal("com.android.calendar", new CalendarProviderStub() {
            @Override
            public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                throw new SecurityException("READ_CALENDAR");
            }
        });
        sync.syncEvents();
        // The sync under a refused query must leave the linked row in place.
        assertEquals(1, new EventStore(app).queryEvents(null, CalendarSync.EVENT_COLUMNS, new ArrayList()).size());
        // Puts TestDevice's calendar provider back so the service sees the event again.
        ShadowContentResolver.registerProviderInternal("com.android.calendar", TestDevice.calendar);
        startService();
        assertEquals(1, eventAlarms().size());

        // Removing the device event should end with both the row and its alarm gone.
        app.getContentResolver().delete(Uri.parse("content://com.android.calendar/events/" + id), null, null);
        // CalendarSync runs on a thread two seconds after the service (re)schedules; it deletes
        // the row, then cancels the alarm
        TestDevice.waitFor(() -> new EventStore(app).queryEvents(null, CalendarSync.EVENT_COLUMNS, new ArrayList()).isEmpty()
                && eventAlarms().isEmpty());
    }
}
