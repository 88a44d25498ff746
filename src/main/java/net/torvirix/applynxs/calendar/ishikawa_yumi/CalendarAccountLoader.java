/*
 * Reads every row of the device calendar provider's calendars table into CalendarAccount objects
 * once, in the constructor, and then answers lookups from that in-memory list. The two find
 * methods scan the list in order and return the id of the first matching row, or null if no row
 * matches. The column set is chosen by platform level, so legacy and newer column names land in
 * the same twelve positions.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;

public final class CalendarAccountLoader {
	// Column names used below API level 14
	String[] legacyColumns = new String[] { "_id", "_sync_account", "_sync_account_type", "_sync_id", "name", "displayName", "color", "access_level", "sync_events", "location", "timezone", "ownerAccount" };
	/**
	 * Must stay index-aligned with legacyColumns, because loadCalendars reads fields by position 0
	 * to 11 rather than by name.
	 */
	String[] columns = new String[] { "_id", "account_name", "account_type", "_sync_id", "name", "calendar_displayName", "calendar_color", "calendar_access_level", "sync_events", "calendar_location", "calendar_timezone", "ownerAccount" };

	/**
	 * Filled only by the constructor and never cleared, so it reflects the calendars present when
	 * this loader was created.
	 */
	ArrayList calendars = new ArrayList();

	CalendarAccountLoader(Context context)
	{
		super();
		loadCalendars(context, calendars);
	}

	private boolean loadCalendars(Context context, ArrayList list)
	{
		Uri calendarUri = Uri.parse(CalendarUriProvider.getCalendarsUri());
		try {
			// Below API 14 the provider uses the older column names, for example "_sync_account"
			// instead of "account_name".
			String[] cols = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? legacyColumns : columns;
			Cursor cursor = context.getContentResolver().query(calendarUri, cols, null, null, null);
			// An empty cursor makes moveToFirst return false, so nothing is added and the list
			// stays empty.
			if(cursor.moveToFirst()) {
				do {
					CalendarAccount acc = new CalendarAccount();
					acc.id = cursor.getString(0);
					acc.accountName = cursor.getString(1);
					acc.accountType = cursor.getString(2);
					acc.syncId = cursor.getString(3);
					acc.name = cursor.getString(4);
					acc.displayName = cursor.getString(5);
					acc.color = cursor.getString(6);
					acc.accessLevel = cursor.getString(7);
					acc.syncEvents = cursor.getString(8);
					acc.location = cursor.getString(9);
					acc.timezone = cursor.getString(10);
					acc.ownerAccount = cursor.getString(11);

					list.add(acc);
				} while(cursor.moveToNext());
			}

			cursor.close();
		} catch(Exception e) {
			e.printStackTrace();
		}

		return true;
	};

	final String findGoogleCalendarId()
	{
		for(int i = 0; i < calendars.size(); i++) {
			if(((CalendarAccount)calendars.get(i)).ownerAccount == null) continue;
			if(((CalendarAccount)calendars.get(i)).accountName == null) continue;
			// Matches a Google account calendar whose owner equals its account name; with owner
			// "a@x" and account "a@x" of type "com.google", that row's id is returned.
			if(((CalendarAccount)calendars.get(i)).ownerAccount.equals(((CalendarAccount)calendars.get(i)).accountName) &&
					"com.google".equals(((CalendarAccount)calendars.get(i)).accountType))
				return ((CalendarAccount)calendars.get(i)).id;
		}

		return null;
	}

	final String findHolidayCalendarId()
	{
		for(int i = 0; i < calendars.size(); i++) {
			if(((CalendarAccount)calendars.get(i)).name == null) continue;
			if(((CalendarAccount)calendars.get(i)).accessLevel == null) continue;
			// Matches the first calendar whose name contains "祝日" and whose access level is
			// exactly the string "200".
			if(((CalendarAccount)calendars.get(i)).name.indexOf("祝日") >= 0 &&
					((CalendarAccount)calendars.get(i)).accessLevel.equals("200"))
				return ((CalendarAccount)calendars.get(i)).id;
		}

		return null;
	}
}
