/*
 * Maps a notification time index to its label in the notification_time_items array. An index
 * outside the array gives an empty string instead of an exception.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Context;
import android.content.res.Resources;

public final class NotificationTimeFormatter {

    NotificationTimeFormatter(Context context) {
        this.context = context;
    }

    private Context context;

    final String getNotificationTimeItem(int index) {
        Resources res = context.getResources();
        String[] array = res.getStringArray(R.array.notification_time_items);
        if (index < 0 || index >= array.length) {
            return "";
        }
        return array[index];
    }

}
