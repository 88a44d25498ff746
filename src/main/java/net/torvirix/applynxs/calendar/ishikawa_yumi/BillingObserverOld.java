/*
 * Purchase and request callbacks are only logged here. The real work hangs on two callbacks: the
 * support check, which starts BillingActOld's restore, and the restore result, which writes the
 * preference flag.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.os.Handler;
import android.util.Log;

/**
 * BillingActOld's observer: once billing is supported it restores the transactions, and a
 * successful restore is noted in the "setup" preferences so it runs only once.
 */
final class BillingObserverOld extends PurchaseObserver {
    private final BillingActOld activity;

    BillingObserverOld(BillingActOld activity, Handler handler) {
        super(activity, handler);
        this.activity = activity;
    }

    @Override
    public void onRequestResult(BillingSession billingSession, BillingResult billingResult) {
        Log.i("BillingObserverOld", billingSession.sku + ": " + billingResult);
    }

    @Override
    public void onPurchaseResult(PurchaseState purchaseState, String purchaseId, String productId) {
        // Unlike BillingObserver, a purchase here changes no buy flags and writes no preferences.
        Log.i("BillingObserverOld", purchaseId + ": " + purchaseState);
    }

    @Override
    public void onSupportChecked(boolean isSupported) {
        // If billing is unsupported, no restore is attempted.
        if (isSupported) {
            BillingActOld.restoreTransactionsIfNeeded(activity);
        }
    }

    @Override
    public void onRestoreResult(BillingResult billingResult) {
        // Any other result writes nothing. commit() stores the flag at once, before
        // onRestoreResult returns.
        if (billingResult == BillingResult.RESULT_OK) {
            activity.getSharedPreferences("setup", 0).edit()
                    .putBoolean("restore_transactions_response", true).commit();
        }
    }
}
