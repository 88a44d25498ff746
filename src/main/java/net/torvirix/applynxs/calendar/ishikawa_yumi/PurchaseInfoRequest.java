/*
 * Sends a GET_PURCHASE_INFORMATION request with a fresh nonce and the given notification ids
 * through the billing stub, lets the base class process the reply, and returns the reply's request
 * id.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Requests the purchase information for the given notification ids.
 */
final class PurchaseInfoRequest extends BillingRequest {
	final BillingService service;
	final String[] notifyIds;
	/**
	 * Set in execute, and read by onRemoteException to release that same nonce.
	 */
	long nonce;

	public PurchaseInfoRequest(BillingService service, int startId, String[] notifyIds)
	{
		super(service, startId);
		this.service = service;
		this.notifyIds = notifyIds;
	}

	@Override protected final void onRemoteException(RemoteException e)
	{
		super.onRemoteException(e);
		// The remote call failed, so the nonce obtained in execute is handed back to Nonces.
		Nonces.removeNonce(nonce);
	}

	@Override protected final long execute() throws RemoteException
	{
		nonce = Nonces.nextNonce();
		Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
		request.putLong("NONCE", nonce);
		request.putStringArray("NOTIFY_IDS", notifyIds);
		Bundle response = BillingService.billingStub.sendRequest(request);
		processResponse(response);

		// Bundle.getLong returns Defaults.lastId when the reply has no REQUEST_ID entry.
		long requestId = response.getLong("REQUEST_ID", Defaults.lastId);
		return requestId;
	}
}
