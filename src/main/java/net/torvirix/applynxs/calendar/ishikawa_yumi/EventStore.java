/*
 * Wraps the app's own content provider, reached through five URIs under the package name plus
 * ".db", for schedule rows and for remembered titles and locations. queryEvents maps schedule rows
 * into CalendarEvent objects by column position, while insertEvent and updateEvent write the same
 * fields by column name. The two write methods also upsert the title and location into their
 * history tables with the current time. Every write first inserts into the transaction URI and
 * ends by inserting into the commit URI. A SQLException from the provider is printed and
 * swallowed, so callers keep whatever was read or written before the failure.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;

public final class EventStore
{
  /**
   * Set to 1 at class load; no method in this class reads it.
   */
  private static int SchemaVersion;
  private Context context;
  private Uri scheduleUri;
  private Uri titleUri;
  private Uri locationUri;
  private Uri transactionUri;
  private Uri commitUri;

  static
  {
    SchemaVersion = 1;
  }

  EventStore(Context context)
  {
    this.context = context;
    this.scheduleUri = Uri.parse("content://" + context.getPackageName() + ".db/sc/");
    this.titleUri = Uri.parse("content://" + context.getPackageName() + ".db/title/");
    this.locationUri = Uri.parse("content://" + context.getPackageName() + ".db/location/");
    this.transactionUri = Uri.parse("content://" + context.getPackageName() + ".db/transaction/");
    this.commitUri = Uri.parse("content://" + context.getPackageName() + ".db/commit/");
  }

  /**
   * Returns the first column of every row in the title table, in the provider's order; an empty
   * table or a SQLException gives an empty list.
   */
  final ArrayList getTitles()
  {
    ArrayList list = new ArrayList();
    try
    {
      Cursor cursor = this.context.getContentResolver().query(this.titleUri, null, null, null, null);
      if (cursor.moveToFirst())
        do
          list.add(cursor.getString(0));
        while (cursor.moveToNext());
      cursor.close();
      return list;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    return list;
  }

  /**
   * Appends one CalendarEvent for each matching schedule row to the given list and returns that
   * same list, so the caller's list changes in place. Columns are read by position, so the
   * projection must list them in the order of CalendarSync.EVENT_COLUMNS: _id first, then title
   * and the dates, and so on up to mark.
   */
  final ArrayList queryEvents(String selection, String[] projection, ArrayList events)
  {
    try
    {
      Cursor cursor = this.context.getContentResolver().query(this.scheduleUri, projection, selection, null, null);
      if (cursor.moveToFirst())
        do
        {
          CalendarEvent event = new CalendarEvent();
          // _id becomes the notification id, which later updates and deletes use as the row key.
          event.setNotificationId(cursor.getInt(0));
          event.setTitle(cursor.getString(1));
          Date startDate = new Date();
          // Dates are stored as epoch milliseconds; for example 86400000 in st_date becomes one
          // day after the epoch.
          startDate.setTime(cursor.getLong(2));
          event.setStartDate(startDate);
          Date endDate = new Date();
          endDate.setTime(cursor.getLong(3));
          event.setEndDate(endDate);
          event.setAllDayCode(cursor.getInt(4));
          event.setLocation(cursor.getString(5));
          event.setMemo(cursor.getString(6));
          event.setNotificationTime(cursor.getInt(7));
          event.setSoundTitle(cursor.getString(8));
          event.setSoundUrl(cursor.getString(9));
          event.setRepeatCode(cursor.getInt(10));
          event.setColor(cursor.getInt(11));
          event.setGoogleCalendarId(cursor.getString(12));
          event.setGoogleEventId(cursor.getString(13));
          event.setUntil(cursor.getString(14));
          event.setOriginalId(cursor.getString(15));
          event.setMark(cursor.getString(16));
          events.add(event);
        }
        while (cursor.moveToNext());
      cursor.close();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    return events;
  }

  /**
   * Always inserts a new schedule row and writes the generated _id back into the event as its
   * notification id.
   */
  final void insertEvent(CalendarEvent event)
  {
    try
    {
      // changes are wrapped between the provider's transaction and commit URIs
      this.context.getContentResolver().insert(this.transactionUri, null);
      // One timestamp in milliseconds, stored as a string, is shared by the title, location and
      // last_update columns.
      String now = String.valueOf(Long.valueOf(new Date().getTime()));
      // Empty titles are not remembered; getTitle must not return null here, and the same holds
      // for getLocation below.
      if (event.getTitle().length() != 0)
      {
        ContentValues titleValues = new ContentValues();
        titleValues.put("date", now);
        titleValues.put("title", event.getTitle());
        String titleSelection = "title = ?";
        // Update-then-insert keeps one history row per distinct title: an existing title only has
        // its date refreshed, and the insert runs only when zero rows matched.
        if (this.context.getContentResolver().update(this.titleUri, titleValues, titleSelection, new String[] { event.getTitle() }) == 0)
          this.context.getContentResolver().insert(this.titleUri, titleValues);
      }
      if (event.getLocation().length() != 0)
      {
        ContentValues locationValues = new ContentValues();
        locationValues.put("date", now);
        locationValues.put("location", event.getLocation());
        String locationSelection = "location = ?";
        if (this.context.getContentResolver().update(this.locationUri, locationValues, locationSelection, new String[] { event.getLocation() }) == 0)
          this.context.getContentResolver().insert(this.locationUri, locationValues);
      }
      // Each column mirrors a position in the read mapping of queryEvents. For example,
      // getNotificationTime() feeds "notifi", and queryEvents reads index 7 back into
      // setNotificationTime.
      ContentValues values = new ContentValues();
      values.put("title", event.getTitle());
      values.put("st_date", Long.valueOf(event.getStartDate().getTime()));
      values.put("ed_date", Long.valueOf(event.getEndDate().getTime()));
      values.put("allday", Integer.valueOf(event.getAllDayCode()));
      values.put("location", event.getLocation());
      values.put("memo", event.getMemo());
      values.put("notifi", Integer.valueOf(event.getNotificationTime()));
      values.put("notifi_sound_title", event.getSoundTitle());
      values.put("notifi_sound_url", event.getSoundUrl());
      values.put("repeat", Integer.valueOf(event.getRepeatCode()));
      values.put("color", Integer.valueOf(event.getColor()));
      values.put("g_calendar_id", event.getGoogleCalendarId());
      values.put("g_event_id", event.getGoogleEventId());
      values.put("last_update", now);
      values.put("until", event.getUntil());
      values.put("original_id", event.getOriginalId());
      values.put("mark", event.getMark());
      // The inserted row's URI ends with the new _id; for example a URI ending in /sc/57 gives
      // notification id 57.
      event.setNotificationId(Integer.valueOf(this.context.getContentResolver().insert(this.scheduleUri, values).getLastPathSegment()).intValue());
      // Skipped when an earlier step throws SQLException, because the catch jumps past it.
      this.context.getContentResolver().insert(this.commitUri, null);
      return;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }

  final ArrayList getLocations()
  {
    ArrayList list = new ArrayList();
    try
    {
      Cursor cursor = this.context.getContentResolver().query(this.locationUri, null, null, null, null);
      if (cursor.moveToFirst())
        do
          list.add(cursor.getString(0));
        while (cursor.moveToNext());
      cursor.close();
      return list;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    return list;
  }

  /**
   * Updates the row whose _id equals the event's notification id, or inserts a new row and adopts
   * its id when no row matched. Unlike insertEvent, null values for the calendar id, event id and
   * until leave the stored columns unchanged, and original_id is never written.
   */
  final void updateEvent(CalendarEvent event)
  {
    try
    {
      this.context.getContentResolver().insert(this.transactionUri, null);
      String now = String.valueOf(Long.valueOf(new Date().getTime()));
      if (event.getTitle().length() != 0)
      {
        ContentValues titleValues = new ContentValues();
        titleValues.put("date", now);
        titleValues.put("title", event.getTitle());
        String titleSelection = "title = ?";
        if (this.context.getContentResolver().update(this.titleUri, titleValues, titleSelection, new String[] { event.getTitle() }) == 0)
          this.context.getContentResolver().insert(this.titleUri, titleValues);
      }
      if (event.getLocation().length() != 0)
      {
        ContentValues locationValues = new ContentValues();
        locationValues.put("date", now);
        locationValues.put("location", event.getLocation());
        String locationSelection = "location = ?";
        if (this.context.getContentResolver().update(this.locationUri, locationValues, locationSelection, new String[] { event.getLocation() }) == 0)
          this.context.getContentResolver().insert(this.locationUri, locationValues);
      }
      ContentValues values = new ContentValues();
      values.put("title", event.getTitle());
      values.put("st_date", Long.valueOf(event.getStartDate().getTime()));
      values.put("ed_date", Long.valueOf(event.getEndDate().getTime()));
      values.put("allday", Integer.valueOf(event.getAllDayCode()));
      values.put("location", event.getLocation());
      values.put("memo", event.getMemo());
      values.put("notifi", Integer.valueOf(event.getNotificationTime()));
      values.put("notifi_sound_title", event.getSoundTitle());
      values.put("notifi_sound_url", event.getSoundUrl());
      values.put("repeat", Integer.valueOf(event.getRepeatCode()));
      values.put("color", Integer.valueOf(event.getColor()));
      if (event.getGoogleCalendarId() != null)
        values.put("g_calendar_id", event.getGoogleCalendarId());
      if (event.getGoogleEventId() != null)
        values.put("g_event_id", event.getGoogleEventId());
      values.put("last_update", now);
      if (event.getUntil() != null)
        values.put("until", event.getUntil());
      values.put("mark", event.getMark());
      // For notification id 57 the selection is "_id = 57".
      String idSelection = "_id = " + event.getNotificationId();
      if (this.context.getContentResolver().update(this.scheduleUri, values, idSelection, null) == 0)
        event.setNotificationId(Integer.valueOf(this.context.getContentResolver().insert(this.scheduleUri, values).getLastPathSegment()).intValue());
      this.context.getContentResolver().insert(this.commitUri, null);
      return;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Writes only the until column of the event's row. If no row matched, a new row holding only
   * until is inserted, and its id is not stored back into the event.
   */
  final void updateUntil(CalendarEvent event)
  {
    try
    {
      this.context.getContentResolver().insert(this.transactionUri, null);
      ContentValues values = new ContentValues();
      values.put("until", event.getUntil());
      String idSelection = "_id = " + event.getNotificationId();
      if (this.context.getContentResolver().update(this.scheduleUri, values, idSelection, null) == 0)
        Integer.valueOf(this.context.getContentResolver().insert(this.scheduleUri, values).getLastPathSegment()).intValue();
      this.context.getContentResolver().insert(this.commitUri, null);
      return;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * For id 57 the selection is "_id = 57 or original_id = '57'", which matches the row itself and
   * every row whose original_id holds 57 as text.
   */
  final void deleteEvent(CalendarEvent event)
  {
    // removes the event together with the events derived from it
    String selection = "_id = " + event.getNotificationId() + " or original_id = '" + event.getNotificationId() + "'";
    try
    {
      this.context.getContentResolver().insert(this.transactionUri, null);
      this.context.getContentResolver().delete(this.scheduleUri, selection, null);
      this.context.getContentResolver().insert(this.commitUri, null);
      return;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }
}
