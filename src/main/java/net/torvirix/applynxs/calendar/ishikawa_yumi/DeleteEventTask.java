package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Deletes the shown event for the detail and the editor: one occurrence (1), this and later (2)
 * or the whole series (3), from the device calendar and the app's table.
 */
final class DeleteEventTask {
    private final Activity activity;
    private final AlarmEntry entry;
    private final CalendarEvent draft;
    private final boolean repeating;
    private Bundle dialogBundle;
    private AlertDialog dialog;
    /**
     * The delete choice: 1 this occurrence, 2 this and later, 3 the whole series, 0 none yet.
     */
    private int choice;

    /**
     * The button is the editor's delete button (null from the detail); the editor's own dialog 1
     * cancel enables it again.
     */
    DeleteEventTask(Activity activity, AlarmEntry entry, CalendarEvent draft, Button button) {
        this.activity = activity;
        this.entry = entry;
        this.draft = draft;
        // a series has a rule in the device calendar, or a repeat code in the app's table
        if (entry.recurrence != null) {
            repeating = entry.recurrence.rrule != null && entry.recurrence.rrule.length() > 0;
        } else {
            repeating = entry.event != null && entry.event.getRepeatCode() != 0;
        }
    }

    /**
     * A single event asks for confirmation (dialog 1), a series for the scope (dialog 3). The
     * editor's scope (1 this one, 2 all, 3 this and later) preselects the same item; 0 none.
     */
    void confirm(int editScope) {
        if (!repeating) {
            activity.showDialog(1);
            return;
        }
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<Integer> values = new ArrayList<Integer>();
        // one occurrence can only be cancelled by an exception event, which needs the sync id
        if (entry.recurrence != null && entry.recurrence.syncId != null) {
            list.add(activity.getString(R.string.delete_dialog_menu1));
            values.add(Integer.valueOf(1));
        }
        list.add(activity.getString(R.string.delete_dialog_menu2));
        values.add(Integer.valueOf(2));
        list.add(activity.getString(R.string.delete_dialog_menu3));
        values.add(Integer.valueOf(3));
        // Maps the editor's scope to a delete choice: 0→0, 1→1, 2 (all)→3, 3 (this and later)→2.
        // An editScope outside 0..3 throws.
        choice = new int[] {0, 1, 3, 2}[editScope];
        // This is -1 when the choice is 0, or when "this occurrence" was left out for lack of a
        // sync id.
        int select = values.indexOf(Integer.valueOf(choice));
        dialogBundle = new Bundle();
        dialogBundle.putStringArrayList("dialogFunc", list);
        dialogBundle.putIntegerArrayList("dialogValue", values);
        dialogBundle.putInt("select", select);
        // dialog 3 is built anew from this bundle each time
        activity.removeDialog(3);
        activity.showDialog(3);
        // OK stays off until a scope is picked
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(select >= 0);
    }

    Bundle getDialogBundle() {
        return dialogBundle;
    }

    void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    AlertDialog getDialog() {
        return dialog;
    }

    void setChoice(int choice) {
        this.choice = choice;
    }

    int getChoice() {
        return choice;
    }

    /**
     * Cancels this occurrence of a device series with an exception event (eventStatus 2), as the
     * editor's "this one" save writes one.
     */
    void deleteSingle() {
        ContentValues values = new ContentValues();
        values.put("calendar_id", entry.recurrence.calendarId);
        // The column that names the series changed in ICE_CREAM_SANDWICH: originalEvent before it,
        // original_sync_id from it on.
        values.put(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? "originalEvent" : "original_sync_id", entry.recurrence.syncId);
        values.put("originalAllDay", entry.recurrence.allDay);
        if (entry.recurrence.allDay.equals("1")) {
            // All-day instance times are 00:00 UTC. This moves the local clock time to the same
            // clock time in UTC, so in a +9h zone it adds 9 hours.
            values.put("originalInstanceTime", DateUtil.convertTimeZone(entry.startTime, "UTC", TimeZone.getDefault().getID()));
        } else {
            values.put("originalInstanceTime", entry.startTime);
        }
        values.put("title", entry.title);
        values.put("dtstart", entry.startTime);
        values.put("dtend", entry.endTime);
        values.put("allDay", entry.recurrence.allDay);
        values.put("eventTimezone", entry.recurrence.eventTimezone);
        values.put("eventStatus", Integer.valueOf(2));
        activity.getContentResolver().insert(Uri.parse(CalendarUriProvider.getEventsUri()), values);
        done();
    }

    /**
     * Ends the series just before this occurrence (UNTIL, and "until" in the app's table), as the
     * editor's "this and later" save does. A single event is deleted whole.
     */
    void deleteFuture() {
        if (!repeating) {
            deleteAll();
            return;
        }
        if (entry.recurrence != null) {
            // one second before this occurrence, an hour more in DST (the raw offset ignores DST)
            Long time = entry.startTime - 1000L;
            if (TimeZone.getDefault().inDaylightTime(new Date(time))) {
                time = time - 3600000L;
            }
            ContentValues values = new ContentValues();
            values.put("dtstart", entry.recurrence.dtstart);
            values.put("rrule", RecurrenceInfo.applyUntil(entry.recurrence.rrule, time - TimeZone.getDefault().getRawOffset()));
            // The update goes to the series row itself, so every occurrence after the new UNTIL
            // disappears.
            activity.getContentResolver().update(ContentUris.withAppendedId(Uri.parse(CalendarUriProvider.getEventsUri()), Long.valueOf(entry.recurrence.id)), values, null, null);
        }
        if (entry.event != null) {
            // The app's table keeps until as millisecond text. Unlike the device rule, it gets no
            // DST step.
            entry.event.setUntil(String.valueOf(entry.startTime.longValue() - 1000L));
            new EventStore(activity).updateUntil(entry.event);
        }
        done();
    }

    /**
     * Deletes the device event and the app's row with the rows derived from it.
     */
    void deleteAll() {
        if (entry.recurrence != null) {
            activity.getContentResolver().delete(ContentUris.withAppendedId(Uri.parse(CalendarUriProvider.getEventsUri()), Long.valueOf(entry.recurrence.id)), null, null);
        }
        if (entry.event != null) {
            new EventStore(activity).deleteEvent(entry.event);
        }
        done();
    }

    /**
     * Cancels the app row's alarm and closes with the date the month view shows.
     */
    private void done() {
        activity.showDialog(0);
        if (entry.event != null) {
            new AlarmScheduler(activity).cancelAlarm(entry.event.getNotificationId());
        }
        activity.getContentResolver().notifyChange(Uri.parse(CalendarUriProvider.getEventsUri()), null);
        activity.startService(new Intent(activity, AlarmService.class));
        AppSettings.setReady(true);
        AppSettings.setRefreshing(true);
        AppSettings.markInvalidated();
        Intent intent = new Intent();
        intent.putExtra("toCalendar", 1);
        // Date.getYear counts years since 1900 (100 gives 2000) and getMonth is 0-based, so
        // toMonth is 0-based.
        intent.putExtra("toYear", draft.getStartDate().getYear() + 1900);
        intent.putExtra("toMonth", draft.getStartDate().getMonth());
        intent.putExtra("toDate", draft.getStartDate().getDate());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
