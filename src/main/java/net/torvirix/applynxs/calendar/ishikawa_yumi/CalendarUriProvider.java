package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.os.Build;

public final class CalendarUriProvider {
	static String getEventsUri()
	{
		// Below API 8 the calendar provider uses the older authority.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? "content://calendar/events" : "content://com.android.calendar/events";
	}

	static String getCalendarsUri()
	{
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? "content://calendar/calendars" : "content://com.android.calendar/calendars";
	}
}
