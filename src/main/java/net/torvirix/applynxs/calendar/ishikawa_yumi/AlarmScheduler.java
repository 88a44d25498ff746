/*
 * Schedules and cancels wake-up alarms that broadcast an event's reminder details to
 * AlarmBroadcastReceiver. scheduleAlarm turns an entry's trigger time and the event's
 * notification-time code into an absolute wall-clock time. It returns false for any time already
 * past, and otherwise registers a PendingIntent with AlarmManager. cancelAlarm rebuilds a matching
 * intent so that AlarmManager can remove the alarm. Both methods identify an alarm by the MIME
 * type "alarm" followed by the id, so an alarm can be cancelled by passing the event's
 * notification id.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import java.util.Date;
import java.util.TimeZone;

public final class AlarmScheduler {
    private Context context;

    AlarmScheduler(Context context) {
        this.context = context;
    }

    final void cancelAlarm(int alarmId) {
        Intent intent = new Intent(this.context, AlarmBroadcastReceiver.class);
        intent.putExtra("alarm_id", alarmId);
        // Intent matching for PendingIntent compares the type but ignores extras, so this per-id
        // type keeps each alarm's PendingIntent distinct while the request code stays 0.
        intent.setType(new StringBuilder()
                .append("alarm")
                .append(String.valueOf(alarmId)).toString());
        // FLAG_CANCEL_CURRENT drops any existing matching PendingIntent and returns a fresh one
        // with the same identity, which is what AlarmManager.cancel needs to find the alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        ((AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE))
                .cancel(pendingIntent);
    }

    /**
     * Returns false when nothing was scheduled: no event, notification time 0, trigger already
     * past, or the lead-adjusted time already past.
     */
    final boolean scheduleAlarm(AlarmEntry alarmEntry) {

        if (alarmEntry.event == null) {
            return false;
        }

        if (alarmEntry.event.getNotificationTime() == 0) {
            return false;
        }

        if (alarmEntry.triggerTime < System.currentTimeMillis()) {
            return false;
        }
        
        Long alarmTime = 0L;
        // Codes 1 to 8 subtract 5, 10, 15, 30 and 45 minutes, 1 hour, 3 hours and 1 day; code 9
        // fires at the trigger itself. For example, a 10:00 trigger with code 4 gives 9:30. Any
        // other code leaves alarmTime at 0, which the past-time check below rejects.
        switch (alarmEntry.event.getNotificationTime()) {
            case 0:
            default:
                break;
            case 1:
                alarmTime = alarmEntry.triggerTime - 300000L;
                break;
            case 2:
                alarmTime = alarmEntry.triggerTime - 600000L;
                break;
            case 3:
                alarmTime = alarmEntry.triggerTime - 900000L;
                break;
            case 4:
                alarmTime = alarmEntry.triggerTime - 1800000L;
                break;
            case 5:
                alarmTime = alarmEntry.triggerTime - 2700000L;
                break;
            case 6:
                alarmTime = alarmEntry.triggerTime - 3600000L;
                break;
            case 7:
                alarmTime = alarmEntry.triggerTime - 10800000L;
                break;
            case 8:
                alarmTime = alarmEntry.triggerTime - 86400000L;
                break;
            case 9:
                alarmTime = alarmEntry.triggerTime;
                break;
        }


        Date date = new Date();
        date.setTime(alarmTime);
        
        // For mode 1, a time that falls in daylight saving time in the device's current zone is
        // moved an hour earlier, so 9:30 becomes 8:30.
        if (alarmEntry.mode == 1
                && TimeZone.getTimeZone(
                        Time.getCurrentTimezone()).inDaylightTime(date)) {
            alarmTime = alarmTime - 3600000L;
        }

        // This rejects a reminder whose lead time has already passed even though the event is
        // still ahead, such as a 1-day reminder for an event 2 hours away.
        if (System.currentTimeMillis() >= alarmTime) {
            return false;
        }

        int alarmId = alarmEntry.event.getNotificationId();
        
        CalendarEvent event = alarmEntry.event;

        Intent intent = new Intent(this.context, AlarmBroadcastReceiver.class);

        intent.setType(new StringBuilder()
                .append("alarm")
                .append(String.valueOf(alarmId)).toString());
        intent.putExtra("alarm_id", alarmId);
        intent.putExtra("title", event.getTitle());
        intent.putExtra("location", event.getLocation());
        intent.putExtra("memo", event.getMemo());
        intent.putExtra("notifi_sound_url", event.getSoundUrl());
        intent.putExtra("repeat", event.getRepeatCode());
        intent.putExtra("allday", event.isAllDay());
        intent.putExtra("stdate", alarmEntry.startTime.longValue());
        
        // FLAG_UPDATE_CURRENT keeps the matching PendingIntent but replaces its extras, so
        // rescheduling the same id refreshes the title and other details, and set replaces the
        // earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        ((AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE))
        .set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);

        return true;
    }
}
