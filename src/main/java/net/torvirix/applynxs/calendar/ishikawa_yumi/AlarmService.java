/*
 * Runs on its own re-armed timer and reschedules calendar alarms. When it is created it registers
 * an observer for changes to calendar events, and it removes that observer when it is destroyed.
 * Each start reloads the preferences and calls scheduleAlarms. That method first sets the service
 * to start again one day later. It then merges stored notified events with queried alarm entries
 * over the next four days, builds a queue from them, starts AlarmProvider on a new thread, and
 * hands each qualifying entry to AlarmScheduler.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmService extends Service
{

	private Handler handler;
	private ContentResolver resolver;
	Context context;
	private AlarmChangeObserver observer;
	/**
	 * One day in milliseconds. It is the re-arm delay, and four times it is the lookahead window:
	 * 345,600,000 ms, which still fits in an int.
	 */
	private int intervalMillis = 86400000;
	private AlarmQueue queue = null;
	ArrayList notifiedEvents;
	  
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	public void onCreate()
	{
		super.onCreate();
		this.context =this; 
		
		
			// データベースの更新通知用オブザーバの作成
			this.handler = new Handler();
			resolver = this.context.getContentResolver();
			this.observer = new AlarmChangeObserver(
					this, handler);

			// カレンダのイベント情報変更を検知する
			Uri uri = Uri.parse(CalendarUriProvider.getEventsUri());
			resolver.registerContentObserver(uri, true, this.observer);

	
	}

	public void onDestroy()
	{
		super.onDestroy();


			// オブザーバを削除
			resolver.unregisterContentObserver(this.observer);

	}

	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		
		// Clearing the flag before loadPreferences makes the formats load again on every start
		// rather than keeping values from an earlier run.
		AppSettings.formatsLoaded = false;
		AppSettings.loadPreferences(this);
			
			scheduleAlarms();
			
	}
	
	final void scheduleAlarms()
	{
		// 次の処理に入るアラーム
		Context ctx = context;
		PendingIntent pi;
		
		
			Intent serviceIntent = new Intent(ctx, AlarmService.class);
			// The PendingIntent targets this service, so when the RTC alarm fires, onStart and
			// scheduleAlarms run again one day plus 1 ms from now; RTC does not wake a sleeping
			// device.
			pi = PendingIntent.getService(ctx, 0, serviceIntent, 0);
			((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE))
					.set(AlarmManager.RTC, 1 + System.currentTimeMillis()
							+ intervalMillis, pi);
		
			AlarmScheduler alarmScheduler = new AlarmScheduler(this);
		
		
		
			int i;
		
			// Used only as a set of notification ids that already got an alarm in this pass; the
			// values are empty strings.
			HashMap notifiedIds = new HashMap();
		
			Long nowTimeInMillis = System.currentTimeMillis();
			Long tilTimeInMillis = nowTimeInMillis + intervalMillis*4;
		
			notifiedEvents = new ArrayList();
		
			// データベース
			EventQuery eventQuery = new EventQuery(ctx);
			// The query fills notifiedEvents in place for the window from now to now plus four
			// days.
			eventQuery.queryNotifiedEvents(notifiedEvents, nowTimeInMillis,
					tilTimeInMillis);
		
		
			// 予約キューの作成
			ArrayList<AlarmEntry> list;
			list = AlarmQuery.query(this.resolver, nowTimeInMillis,
					tilTimeInMillis);
		
		
			// Notified events found in the event database are merged into the alarm list before the
			// queue is built from it.
			AlarmMerger.merge(list, notifiedEvents);
		
			queue = new AlarmQueueImpl(list);

			// AlarmProvider runs on a separate thread and gets this service as its argument.
			new Thread(new AlarmProvider(this)).start();
		
			// 期日ごとのループ
			list = queue.getAlarmsBetween(nowTimeInMillis, tilTimeInMillis);
		
		
			for (i = 0; i < list.size(); i++)
			{
				
				CalendarEvent ev = list.get(i).event;
			
				// Entries without an event, or with a notification time of 0, get no alarm.
				if (ev != null && ev.getNotificationTime() != 0)
				{
					// Repeat code 0 is always scheduled; codes 1 to 6 are scheduled once per
					// notification id; any other value is skipped.
					switch (ev.getRepeatCode())
					{
					case 0:
					
						alarmScheduler.scheduleAlarm(list.get(i));
					
						break;
		
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
				
						// ノーティファイの登録
						if (!notifiedIds.containsKey(ev.getNotificationId()))
						{
							// The id is recorded only if scheduling succeeded, so a later entry
							// with the same id can still try.
							if (alarmScheduler.scheduleAlarm(list.get(i)))
								notifiedIds.put(ev.getNotificationId(), "");
						}
						break;
					} // end of switch

				}

			} // end of for

	
	}
	
}
