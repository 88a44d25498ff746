/*
 * Checks the app's locally stored events against the device calendar provider and removes those
 * whose linked event can no longer be found. syncEvents reads every local row that has a linked
 * event id through EventStore and asks findEvent about each one. When findEvent returns null,
 * syncEvents deletes the row and cancels its alarm. findEvent picks a column projection by API
 * level and maps the first matching row into a RecurrenceInfo. The queryFailed flag is shared by
 * both methods, and once set it stops every later deletion by this instance.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;

public final class CalendarSync
{
  /**
   * Local schedule columns read by syncEvents; their order must match the positions
   * EventStore.queryEvents reads, for example index 13 is g_event_id and 15 is original_id.
   */
  static String[] EVENT_COLUMNS;
  /**
   * Provider column names below API level 14; findEvent reads by index, so each position here must
   * mean the same field as the same position in MODERN_COLUMNS.
   */
  static String[] LEGACY_COLUMNS;
  /**
   * Holds the same 35 positions as LEGACY_COLUMNS, with the names used from API level 14 on; for
   * example index 17 is _sync_account in the legacy list and account_name here.
   */
  static String[] MODERN_COLUMNS;
  private Context context;
  /**
   * Read once from the app's data cache when the object is built.
   */
  String account;
  // set when a findEvent query fails, so syncEvents does not take a failure for a gone event
  boolean queryFailed;

  CalendarSync(Context context)
  {
    this.context = context;
    this.account = AppSettings.getDataCache(this.context).getAccount();
  }

  /**
   * Looks up one event by appending eventId to the events URI. It returns the event's fields, or
   * null when the id is null, when no undeleted row matches or when the query throws; only the
   * throw sets queryFailed.
   */
  RecurrenceInfo findEvent(String eventId)
  {
    RecurrenceInfo info;
    if ((eventId != null) && (eventId != null))
    {
      ContentResolver resolver = this.context.getContentResolver();
      // For eventId "42" the URI is the events URI followed by /42, so at most one row is
      // expected.
      Uri uri = Uri.parse(CalendarUriProvider.getEventsUri() + "/" + eventId);
      try
      {
        // column names of the calendar provider changed with API level 14
        String[] projection;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
          projection = LEGACY_COLUMNS;
        else
          projection = MODERN_COLUMNS;
        String selection;
        // The deleted filter is added only above API level 7 (ECLAIR_MR1); on older levels the row
        // is returned whatever its deleted state.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
          selection = "deleted = '0'";
        else
          selection = null;
        Cursor cursor = resolver.query(uri, projection, selection, null, null);
        // Only the first row is read. The indexes below refer to positions in the chosen
        // projection, for example 13 is _id and 22 is the access level, read as an int.
        if (cursor.moveToFirst())
        {
          info = new RecurrenceInfo();
          // Index 0 is original_sync_id from API 14 on and originalEvent before it.
          info.originalSyncId = cursor.getString(0);
          info.ownerAccount = cursor.getString(1);
          info.rrule = cursor.getString(3);
          info.hasAlarm = cursor.getString(5);
          info.dtstart = cursor.getString(11);
          info.title = cursor.getString(12);
          info.id = cursor.getString(13);
          info.syncId = cursor.getString(15);
          info.description = cursor.getString(16);
          info.accountName = cursor.getString(17);
          info.calendarId = cursor.getString(19);
          info.eventLocation = cursor.getString(20);
          info.dtend = cursor.getString(21);
          info.accessLevel = cursor.getInt(22);
          info.allDay = cursor.getString(23);
          info.originalInstanceTime = cursor.getString(26);
          info.duration = cursor.getString(28);
          info.color = cursor.getString(29);
          info.eventStatus = cursor.getString(33);
          info.eventTimezone = cursor.getString(34);
        }
        else
          info = null;
        cursor.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
        info = null;
        // Marks the instance so that syncEvents stops deleting rows it could not verify.
        this.queryFailed = true;
      }
    }
    else
      info = null;
    return info;
  }

  // removes local events whose linked calendar event no longer exists; once a query has failed,
  // the rows are kept
  final void syncEvents()
  {
    EventStore eventStore = new EventStore(this.context);
    ArrayList events = new ArrayList();
    try
    {
      // This same list is passed into queryEvents and filled in place, so if the call throws, the
      // loop still sees the rows added before the failure.
      events = new ArrayList();
      // Only rows with a linked event id are checked; rows created locally without one are never
      // touched here.
      events = eventStore.queryEvents("g_event_id is not null", CalendarSync.EVENT_COLUMNS, events);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    for (int i = 0; i < events.size(); i++)
    {
      // findEvent runs before the flag is read, so a failed lookup for this row sets queryFailed
      // first and the row is kept. The flag then keeps every later row as well.
      if (findEvent(((CalendarEvent)events.get(i)).getGoogleEventId()) == null && !this.queryFailed)
      {
        // deleteEvent also removes the rows whose original_id holds this row's id.
        eventStore.deleteEvent((CalendarEvent)events.get(i));
        // Only rows with a nonzero notification time cancel an alarm, and the alarm is keyed by
        // the local row id held as the notification id.
        if (((CalendarEvent)events.get(i)).getNotificationTime() != 0)
          new AlarmScheduler(this.context).cancelAlarm(((CalendarEvent)events.get(i)).getNotificationId());
      }
    }
  }

  /**
   * The arrays are built once, at class load; findEvent's fixed indexes, for example 34 for
   * eventTimezone, depend on these exact positions.
   */
  static
  {
    String[] eventColumns = new String[17];
    eventColumns[0] = "_id";
    eventColumns[1] = "title";
    eventColumns[2] = "st_date";
    eventColumns[3] = "ed_date";
    eventColumns[4] = "allday";
    eventColumns[5] = "location";
    eventColumns[6] = "memo";
    eventColumns[7] = "notifi";
    eventColumns[8] = "notifi_sound_title";
    eventColumns[9] = "notifi_sound_url";
    eventColumns[10] = "repeat";
    eventColumns[11] = "color";
    eventColumns[12] = "g_calendar_id";
    eventColumns[13] = "g_event_id";
    eventColumns[14] = "until";
    eventColumns[15] = "original_id";
    eventColumns[16] = "mark";
    EVENT_COLUMNS = eventColumns;
    String[] legacyColumns = new String[35];
    legacyColumns[0] = "originalEvent";
    legacyColumns[1] = "ownerAccount";
    legacyColumns[2] = "visibility";
    legacyColumns[3] = "rrule";
    legacyColumns[4] = "lastDate";
    legacyColumns[5] = "hasAlarm";
    legacyColumns[6] = "guestsCanModify";
    legacyColumns[7] = "guestsCanSeeGuests";
    legacyColumns[8] = "exrule";
    legacyColumns[9] = "rdate";
    legacyColumns[10] = "timezone";
    legacyColumns[11] = "dtstart";
    legacyColumns[12] = "title";
    legacyColumns[13] = "_id";
    legacyColumns[14] = "hasAttendeeData";
    legacyColumns[15] = "_sync_id";
    legacyColumns[16] = "description";
    legacyColumns[17] = "_sync_account";
    legacyColumns[18] = "hasExtendedProperties";
    legacyColumns[19] = "calendar_id";
    legacyColumns[20] = "eventLocation";
    legacyColumns[21] = "dtend";
    legacyColumns[22] = "access_level";
    legacyColumns[23] = "allDay";
    legacyColumns[24] = "organizer";
    legacyColumns[25] = "originalAllDay";
    legacyColumns[26] = "originalInstanceTime";
    legacyColumns[27] = "_sync_dirty";
    legacyColumns[28] = "duration";
    legacyColumns[29] = "color";
    legacyColumns[30] = "guestsCanInviteOthers";
    legacyColumns[31] = "selfAttendeeStatus";
    legacyColumns[32] = "exdate";
    legacyColumns[33] = "eventStatus";
    legacyColumns[34] = "eventTimezone";
    LEGACY_COLUMNS = legacyColumns;
    String[] modernColumns = new String[35];
    modernColumns[0] = "original_sync_id";
    modernColumns[1] = "ownerAccount";
    modernColumns[2] = "visible";
    modernColumns[3] = "rrule";
    modernColumns[4] = "lastDate";
    modernColumns[5] = "hasAlarm";
    modernColumns[6] = "guestsCanModify";
    modernColumns[7] = "guestsCanSeeGuests";
    modernColumns[8] = "exrule";
    modernColumns[9] = "rdate";
    modernColumns[10] = "calendar_timezone";
    modernColumns[11] = "dtstart";
    modernColumns[12] = "title";
    modernColumns[13] = "_id";
    modernColumns[14] = "hasAttendeeData";
    modernColumns[15] = "_sync_id";
    modernColumns[16] = "description";
    modernColumns[17] = "account_name";
    modernColumns[18] = "hasExtendedProperties";
    modernColumns[19] = "calendar_id";
    modernColumns[20] = "eventLocation";
    modernColumns[21] = "dtend";
    modernColumns[22] = "calendar_access_level";
    modernColumns[23] = "allDay";
    modernColumns[24] = "organizer";
    modernColumns[25] = "originalAllDay";
    modernColumns[26] = "originalInstanceTime";
    modernColumns[27] = "dirty";
    modernColumns[28] = "duration";
    modernColumns[29] = "calendar_color";
    modernColumns[30] = "guestsCanInviteOthers";
    modernColumns[31] = "selfAttendeeStatus";
    modernColumns[32] = "exdate";
    modernColumns[33] = "eventStatus";
    modernColumns[34] = "eventTimezone";
    MODERN_COLUMNS = modernColumns;
  }
}
