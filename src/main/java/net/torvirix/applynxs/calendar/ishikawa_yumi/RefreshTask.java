/*
 * Reloads the month's data on the worker thread, then posts DelayedAction to the controller's
 * handler for UI-thread redrawing.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

final class RefreshTask implements Runnable {
	
	final CalendarController calendar;
	
	RefreshTask(CalendarController c) {
		this.calendar = c;
	}
	
	public final void run() {
		// DBから情報を取得
		calendar.loadMonthData();
		
		// UIスレッドで描画処理
		calendar.handler.post(new DelayedAction(this));
	}
}
