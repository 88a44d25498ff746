// Stand-in for the store's AIDL interface com.android.vending.billing.IMarketBillingService
// (in-app billing API 1), written by hand as plain Java. The store stand-in lives in the same
// process, so its binder is always used locally and nothing is marshalled.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {

    /** Sends one request; the "BILLING_REQUEST" value names it. */
    Bundle sendRequest(Bundle request) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMarketBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A remote binder gives null here; generated AIDL code returns a proxy.
            return (IMarketBillingService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
