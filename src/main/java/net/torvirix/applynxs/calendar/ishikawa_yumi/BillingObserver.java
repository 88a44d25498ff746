package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.os.Handler;
import android.util.Log;

/**
 * BillingAct's observer: a purchased set sets its buy flag (set n: bit 2^(n-1), all: 16), which is
 * stored in the "setup" preferences, and the buttons follow.
 */
final class BillingObserver extends PurchaseObserver {
    private final BillingAct activity;

    BillingObserver(BillingAct activity, Handler handler) {
        super(activity, handler);
        this.activity = activity;
    }

    @Override
    public void onRequestResult(BillingSession billingSession, BillingResult billingResult) {
        Log.i("BillingObserver", billingSession.sku + ": " + billingResult);
    }

    /** The second argument carries the sku; canceled and refunded orders set nothing. */
    @Override
    public void onPurchaseResult(PurchaseState purchaseState, String purchaseId, String productId) {
        if (purchaseState != PurchaseState.PURCHASED) {
            return;
        }
        // An id matching none of the five sets gives flag 0 and leaves the stored flags unchanged.
        String base = "net.torvirix.applynxs.calendar." + activity.getString(R.string.purchase_id)
                + ".purchase.";
        String[] sets = { "1", "2", "3", "4", "all" };
        int flag = 0;
        for (int i = 0; i < sets.length; i++) {
            if (purchaseId.equals(base + sets[i])) {
                // i is the index in sets: set 1 gives 1, set 4 gives 8, all gives 16.
                flag = 1 << i;
            }
        }
        // Bits are only ever added here; a refund never clears one.
        AppSettings.buyFlags |= flag;
        // Committed before the buttons update, so updateButtons and later loadPreferences calls
        // see the new flags.
        activity.getSharedPreferences("setup", 0).edit()
                .putInt("buy_flags", AppSettings.buyFlags).commit();
        activity.updateButtons();
    }

    @Override
    public void onSupportChecked(boolean isSupported) {
        // The buttons follow the stored flags (updateButtons).
    }

    @Override
    public void onRestoreResult(BillingResult billingResult) {
        // BillingAct restores nothing.
    }
}
