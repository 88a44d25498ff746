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
			// Requires a selected day; selectedDay of -1 would throw here.
			ViewState vs = (ViewState) calendar.dayViews[calendar.selectedDay].getTag();
			DayInfo di = vs.group;
			
			Date date = new Date();
			
			// The new event starts on the selected day at the current hour.
			int h = date.getHours();
			date.setTime(di.getStartTime());
			date.setHours(h);
			
			Intent i = new Intent(calendar.context, ScRegAct.class);
			i.putExtra("op", 1);
			i.putExtra("title", calendar.context.getText(R.string.new_sc_reg).toString());
			i.putExtra("date", date);
			
			((Activity) calendar.context).getParent().startActivityForResult(i, 101);
		}
	}
}
