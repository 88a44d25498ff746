/*
 * Posted to a PurchaseObserver's handler, it delivers one purchase result on that thread. It calls
 * onPurchaseResult with the purchase state, product id and payload it was built with.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

final class PurchaseTask implements Runnable {
	final PurchaseObserver observer;
    private final PurchaseState purchase;
    private final String productId;
    private final int type;
    private final long timestamp;
    private final String payload;

    PurchaseTask(PurchaseObserver observer, PurchaseState purchase, String productId, long timestamp, String payload) {
    	this.observer = observer;
        this.purchase = purchase;
        this.productId = productId;
        this.type = 1;
        this.timestamp = timestamp;
        this.payload = payload;
    }

    public final void run() {
    	observer.onPurchaseResult(purchase, productId, payload);
    }
}
