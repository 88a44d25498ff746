/*
 * Handles the footer button that registers a new event. When not locked, it takes the selected
 * cell's day with the current hour and opens ScRegAct with op 1 and a title through the parent
 * activity.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.Date;

final class NewEventClickListener implements View.OnClickListener {
	
	final CalendarController calendar;
	
	NewEventClickListener(CalendarController c) {
		calendar = c;
	}
	
	public final void onClick(View v) {
		if (!calendar.locked) {
			// selectedDay must hold a cell index here, so a cell must have been selected after the
			// last populateDays.
			ViewState vs = (ViewState) calendar.dayViews[calendar.selectedDay].getTag();
			DayInfo di = vs.day;
			
			Date date = new Date();
			
			// Uses the hour of now, keeping minutes from the day's start: a midnight start and now
			// 09:47 give that day at 09:00.
			int h = date.getHours();
			date.setTime(di.getStartTime());
			date.setHours(h);
			
			Intent intent = new Intent(calendar.context, ScRegAct.class);
			intent.putExtra("op", 1);
			intent.putExtra("title", calendar.context.getText(R.string.new_sc_reg).toString());
			intent.putExtra("date", date);
			
			((Activity) calendar.context).getParent().startActivityForResult(intent, 101);
		}
	}
}
