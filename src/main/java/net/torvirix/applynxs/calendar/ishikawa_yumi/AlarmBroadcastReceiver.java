/*
 * Handles two kinds of broadcast. Boot completion starts AlarmService so alarms are set again. Any
 * other broadcast is read as a fired alarm: its extras are copied into a CalendarEvent, which is
 * shown as a notification, and AlarmService is restarted for repeating events so their next
 * occurrence gets scheduled.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Date;

public class AlarmBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		CalendarEvent ev = new CalendarEvent();
		
		String action = intent.getAction();
		
		if(action != null && action.equals(Intent.ACTION_BOOT_COMPLETED) )
		{
            context.startService(new Intent(context, AlarmService.class));
        
		}
		else 
		{
		
			// Any broadcast that is not boot completion must carry these extras, because getExtras
			// returns null when there are none.
			Bundle bundle = intent.getExtras();
		
		
	    	ev.setNotificationId(bundle.getInt("alarm_id"));
	    	ev.setTitle(bundle.getString("title"));
	    	ev.setLocation(bundle.getString("location"));
	    	ev.setMemo(bundle.getString("memo"));
	    	ev.setSoundUrl(bundle.getString("notifi_sound_url"));
	    	ev.setRepeatCode(bundle.getInt("repeat"));
	    	ev.setAllDay(bundle.getBoolean("allday"));
    	
	    	Date d = new Date();
	    	// The stdate extra holds the start time in epoch milliseconds.
	    	d.setTime(bundle.getLong("stdate"));
	    	ev.setStartDate(d);
    	
	    
			new NotificationHelper(context).showNotification(ev);
		
		
	    
	    	if(ev.getRepeatCode() != 0 )
	    	{
	    		context.startService(new Intent(context,AlarmService.class));
	    
	    	} 
			
			
		}
		
		
	} // end of onReceive
	
	
}
