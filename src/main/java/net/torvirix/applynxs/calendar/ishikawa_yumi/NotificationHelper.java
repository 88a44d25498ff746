/*
 * Shows a notification for a CalendarEvent. The title is the ticker and heading, the location and
 * memo are the text, and the sound is the event's entry from SoundListLoader. It adds a fixed
 * vibration and a green light. Tapping it opens TopViewActivity on the event's start day. The
 * fixed tag plus the event's notificationId identify the notification, so notifying again with the
 * same id replaces the earlier one.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import java.util.TimeZone;

public final class NotificationHelper {

    private int reminderInterval = 30 * 60 * 1000;

    private Context context;
    private NotificationManager notificationManager;

    NotificationHelper(Context context) {
        // Keeps the application context rather than the caller's context.
        this.context = context.getApplicationContext();
    }

    final void showNotification(CalendarEvent event) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String messageText = event.getTitle();
        CharSequence tickerText = event.getTitle();
        long when = System.currentTimeMillis();
        Notification notification = new Notification(R.drawable.icon, tickerText, when);

        SoundListLoader soundList = new SoundListLoader(context);
        soundList.loadSounds();
        notification.sound = soundList.getSoundUri(event.getSoundUrl());

        // Pattern in milliseconds: wait 0, buzz 200, pause 100, repeated for three buzzes.
        notification.vibrate = new long[]{0, 200, 100, 200, 100, 200};
        // Green light, on for 300 ms and off for 2000 ms; FLAG_AUTO_CANCEL removes the
        // notification when it is tapped.
        notification.ledARGB = Color.argb(255, 0, 255, 0);
        notification.ledOnMS = 300;
        notification.ledOffMS = 2000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // An empty location or memo leaves a stray space, and a null one appears as the text null.
        String detailText = event.getLocation() + " " + event.getMemo();

        Intent intent = new Intent(context, TopViewActivity.class);
        // NEW_TASK is required when starting an activity from a non-activity context. CLEAR_TOP
        // drops any activities above an existing TopViewActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        String timeZone = TimeZone.getDefault().getID();
        // The start day as a date key in the default zone, passed to the activity as the intDay
        // extra.
        int defaultDay = DateUtil.toLocalDateInt(
                event.getStartDate().getTime(), timeZone, timeZone);
        intent.putExtra("intDay", defaultDay);

        // The notification's id as request code and the update-current flag give each
        // notification its own PendingIntent with this event's day.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, event.getNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, messageText, detailText, pendingIntent);

        notificationManager.notify("GRA_CLANDER_AL", event.getNotificationId(), notification);
    }
}
