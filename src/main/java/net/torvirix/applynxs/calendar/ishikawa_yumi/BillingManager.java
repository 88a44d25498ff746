/*
 * A static relay that passes billing callbacks to whichever PurchaseObserver is registered; each
 * forward method does nothing while no observer is set.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.PendingIntent;
import android.content.Intent;

public class BillingManager {
	static PurchaseObserver observer;

	public static synchronized void setObserver(PurchaseObserver observer) {
		BillingManager.observer = observer;
	}

	public static synchronized void clearObserver() {
		observer = null;
	}

	public static void forwardIntent(PendingIntent pendingIntent,
			Intent intent) {
		if (observer != null) {
			observer.startIntentSender(pendingIntent, intent);
		}
	}

	public static void forwardSupport(boolean isSupported) {
		if (observer != null) {
			observer.onSupportChecked(isSupported);
		}
	}

	public static void forwardRequest(BillingSession billingSession,
			BillingResult billingResult) {
		if (observer != null) {
			observer.onRequestResult(billingSession, billingResult);
		}
	}

	public static void forwardRestore(BillingResult billingResult) {
		if (observer != null) {
			observer.onRestoreResult(billingResult);
		}
	}

	/**
	 * Delivery runs on a new thread. PurchasePostTask takes this class's lock, so delivery cannot
	 * interleave with setObserver or clearObserver, and it then posts the result to the observer's
	 * handler.
	 */
	public static void postPurchase(PurchaseState purchase, String productId, long timestamp, String orderIdOrErrorText) {
		new Thread(new PurchasePostTask(purchase, productId, timestamp, orderIdOrErrorText)).start();
	}
}
