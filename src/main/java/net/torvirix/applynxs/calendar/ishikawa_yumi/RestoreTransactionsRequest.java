/*
 * Sends a RESTORE_TRANSACTIONS request with a fresh nonce through the billing stub, and passes the
 * parsed result to BillingManager.forwardRestore rather than handling it here.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Requests that all of the user's transactions be restored.
 */
final class RestoreTransactionsRequest extends BillingRequest {
	final BillingService service;
	long nonce;

	public RestoreTransactionsRequest(BillingService service)
	{
		// No start id is tied to this request, so the base class gets -1.
		super(service, -1);
		this.service = service;
	}

	@Override protected final void onRemoteException(RemoteException e)
	{
		super.onRemoteException(e);
		// The remote call failed, so the nonce obtained in execute is handed back to Nonces.
		Nonces.removeNonce(nonce);
	}

	@Override protected final void handleResponse(BillingResult response)
	{
		BillingService service = this.service;
		BillingManager.forwardRestore(response);
	}

	@Override protected final long execute() throws RemoteException
	{
		nonce = Nonces.nextNonce();

		Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
		request.putLong("NONCE", nonce);
		Bundle response = BillingService.billingStub.sendRequest(request);
		processResponse(response);

		// Bundle.getLong returns Defaults.lastId when the reply has no REQUEST_ID entry.
		long requestId = response.getLong("REQUEST_ID", Defaults.lastId);
		return requestId;
	}
}
