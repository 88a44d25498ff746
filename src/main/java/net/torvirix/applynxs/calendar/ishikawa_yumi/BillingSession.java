/*
 * Sends a REQUEST_PURCHASE for one sku, adding the payload only when it is set. When the store
 * returns a PURCHASE_INTENT, the intent goes to BillingManager, and the returned request id lets
 * BillingService keep the session until the store's RESPONSE_CODE arrives. handleResponse then
 * passes this session and the result on. The start id -1 keeps the session out of stopSelf.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * A purchase request: the store answers with the intent of its purchase screen, which the
 * observer starts, and later with a RESPONSE_CODE.
 */
final class BillingSession extends BillingRequest {
    final String sku;
    final String developerPayload;

    BillingSession(BillingService service, String sku, String developerPayload) {
        super(service, -1);
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    @Override protected long execute() throws RemoteException {
        Bundle request = makeRequestBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", sku);
        if (developerPayload != null) {
            request.putString("DEVELOPER_PAYLOAD", developerPayload);
        }
        Bundle response = BillingService.billingStub.sendRequest(request);
        processResponse(response);
        PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");
        // Without a purchase intent the session returns lastId (-1 by default), so it is not
        // stored and handleResponse is never called for it.
        if (pendingIntent == null) {
            return Defaults.lastId;
        }
        BillingManager.forwardIntent(pendingIntent, new Intent());
        return response.getLong("REQUEST_ID", Defaults.lastId);
    }

    @Override protected void handleResponse(BillingResult result) {
        BillingManager.forwardRequest(this, result);
    }
}
