/*
 * Runs on the thread started by BillingManager.postPurchase. It holds the BillingManager class
 * lock so the observer cannot be swapped mid-call, then passes the result to the observer's
 * handler; with no observer, the result is dropped.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

final class PurchasePostTask implements Runnable {
	private final PurchaseState purchase;
	private final String productId;
	private final long timestamp;
	private final String payload;

	PurchasePostTask(PurchaseState purchase, String productId, long timestamp, String payload) {
		this.purchase = purchase;
		this.productId = productId;
		this.timestamp = timestamp;
		this.payload = payload;
	}

	public final void run() {
		synchronized (BillingManager.class) {
			if (BillingManager.observer != null) {
				BillingManager.observer.postPurchaseResult(purchase, productId, timestamp, payload);
			}
		}
	}
}
