package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * One request to the store's billing service, run by BillingService once the store is bound.
 */
abstract class BillingRequest {
    private final BillingService service;
    /**
     * The start id of the command that made this request, or -1 when a screen made it.
     * onServiceConnected never passes a negative id to stopSelf.
     */
    final int startId;

    BillingRequest(BillingService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    /** The connection is gone; the next request binds again. */
    protected void onRemoteException(RemoteException e) {
        Log.w("BillingRequest", "remote billing service crashed", e);
        BillingService.billingStub = null;
    }

    /** Sends the request; returns the store's request id, or -1 when no answer will follow. */
    protected abstract long execute() throws RemoteException;

    /** The store's RESPONSE_CODE for this request. */
    protected void handleResponse(BillingResult result) {
    }

    /**
     * Every request carries these keys. The caller adds its own keys to the returned bundle before
     * sending it.
     */
    protected Bundle makeRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 1);
        request.putString("PACKAGE_NAME", service.getPackageName());
        return request;
    }

    protected void processResponse(Bundle response) {
        // A code the enum does not know is logged as RESULT_ERROR.
        BillingResult result = BillingResult.valueOf(response.getInt("RESPONSE_CODE"));
        Log.i("BillingRequest", getClass().getName() + " received " + result);
    }
}
