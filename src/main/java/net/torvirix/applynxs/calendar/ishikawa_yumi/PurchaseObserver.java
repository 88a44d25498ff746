/*
 * The base for screens that receive billing results: BillingManager calls into it, and subclasses
 * implement the four callbacks. The constructor looks up startIntentSender on the activity's class
 * by reflection, once. startIntentSender launches a purchase PendingIntent through that method, or
 * through PendingIntent.send if the lookup failed. postPurchaseResult posts a purchase result to
 * the given Handler, so onPurchaseResult runs on that handler's thread.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Method;

public abstract class PurchaseObserver {
    private final Activity activity;
    private final Handler handler;
    /**
     * These match Activity.startIntentSender(IntentSender, Intent, int flagsMask, int flagsValues,
     * int extraFlags).
     */
    private static final Class[] START_PARAM_TYPES = { IntentSender.class, Intent.class, Integer.TYPE, Integer.TYPE, Integer.TYPE };
    private Method startMethod;
    private Object[] startParams = new Object[START_PARAM_TYPES.length];

    public PurchaseObserver(Activity activity, Handler handler) {
    	this.activity = activity;
    	this.handler = handler;
        try {
        	// If the method is missing or the lookup is denied, startMethod becomes null, and
        	// startIntentSender falls back to PendingIntent.send.
        	startMethod = this.activity.getClass().getMethod("startIntentSender", START_PARAM_TYPES);
        } catch (SecurityException e) {
        	startMethod = null;
        } catch (NoSuchMethodException e) {
        	startMethod = null;
        }
    }

    final void startIntentSender(PendingIntent pendingIntent, Intent intent) {
        if (startMethod != null) {
        	try {
                startParams[0] = pendingIntent.getIntentSender();
                startParams[1] = intent;
                // Zero for flagsMask, flagsValues and extraFlags leaves the intent's flags
                // unchanged.
                startParams[2] = Integer.valueOf(0);
                startParams[3] = Integer.valueOf(0);
                startParams[4] = Integer.valueOf(0);
                startMethod.invoke(activity, startParams);
            } catch (Exception e) {
                Log.e("PurchaseObserver", "error starting activity", e);
            }
        } else {
            try {
                // Sends the PendingIntent with the intent filled in and code 0; a cancelled
                // PendingIntent is only logged.
                pendingIntent.send(activity, 0, intent);
            } catch (PendingIntent.CanceledException e) {
                Log.e("PurchaseObserver", "error starting activity", e);
            }
        }
    }

    final void postPurchaseResult(PurchaseState purchaseState, String purchaseId, long date, String payload) {
    	handler.post(new PurchaseTask(this, purchaseState, purchaseId, date, payload));
    }

    public abstract void onRequestResult(BillingSession billingSession,
                                         BillingResult billingResult);

    public abstract void onPurchaseResult(PurchaseState purchaseState,
                                          String purchaseId, String productId);

    public abstract void onSupportChecked(boolean isSupported);

    public abstract void onRestoreResult(BillingResult billingResult);
}
