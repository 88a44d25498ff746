/*
 * Connects the app to the store's billing service and routes the store's notices back to it. Each
 * request goes through run, which executes it at once when billingStub is set, or else queues it
 * in pendingRequests and binds. onServiceConnected then runs the queue in order. A request whose
 * execute returns an id of 0 or more waits in sentRequests until a RESPONSE_CODE intent with that
 * id reaches onStartCommand, which calls its handleResponse. The stub and both collections are
 * static, so every instance shares them.
 */
package net.torvirix.applynxs.calendar.ishikawa_yumi;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Talks to the store's billing service: sends the requests once it is bound, and handles the
 * store's notices (IN_APP_NOTIFY, PURCHASE_STATE_CHANGED, RESPONSE_CODE) sent to this service.
 */
public class BillingService extends Service implements ServiceConnection {
    private static final String TAG = "BillingService";

    /** The store's billing service while bound. */
    static IMarketBillingService billingStub;

    /** Requests waiting for the store to be bound. */
    private static final LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();
    /** Sent requests by request id, until their RESPONSE_CODE arrives. */
    private static final HashMap<Long, BillingRequest> sentRequests = new HashMap<Long, BillingRequest>();

    /** Used by the screens that make this service themselves. */
    public void connect(Context context) {
        // Gives an instance made with new a base context, so that getPackageName, bindService and
        // unbindService have a context to delegate to.
        attachBaseContext(context);
    }

    /**
     * Clearing the shared stub makes the next run bind again. Queued requests stay in
     * pendingRequests, and unbindService throws IllegalArgumentException when this instance never
     * bound.
     */
    public void dispose() {
        billingStub = null;
        try {
            unbindService(this);
        } catch (IllegalArgumentException e) {
            // never bound
        }
    }

    public boolean checkBillingSupported() {
        // The store answers this one synchronously in the response bundle, and the request returns
        // Defaults.lastId (-1 by default), so it is not tracked. run's boolean only says whether
        // the request was sent or queued, not whether billing is supported.
        return run(new BillingRequest(this, -1) {
            @Override protected long execute() throws RemoteException {
                Bundle response = billingStub.sendRequest(makeRequestBundle("CHECK_BILLING_SUPPORTED"));
                processResponse(response);
                // Support means RESPONSE_CODE 0, the ordinal of RESULT_OK.
                BillingManager.forwardSupport(
                        response.getInt("RESPONSE_CODE") == BillingResult.RESULT_OK.ordinal());
                return Defaults.lastId;
            }
        });
    }

    public boolean requestPurchase(String sku, String developerPayload) {
        return run(new BillingSession(this, sku, developerPayload));
    }

    public boolean restoreTransactions() {
        return run(new RestoreTransactionsRequest(this));
    }

    /** Tells the store that these notices have been handled. */
    private boolean confirmNotifications(int startId, final String[] notifyIds) {
        return run(new BillingRequest(this, startId) {
            @Override protected long execute() throws RemoteException {
                Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
                request.putStringArray("NOTIFY_IDS", notifyIds);
                Bundle response = billingStub.sendRequest(request);
                processResponse(response);
                return response.getLong("REQUEST_ID", Defaults.lastId);
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means clients cannot bind to this service; the store reaches it only by
        // starting it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
            run(new PurchaseInfoRequest(this, startId,
                    new String[] { intent.getStringExtra("notification_id") }));
        } else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
            purchaseStateChanged(startId, intent.getStringExtra("inapp_signed_data"));
        } else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
            // Removing the entry means a repeated RESPONSE_CODE for the same id finds nothing. A
            // missing request_id gives -1, which never matches, because only ids of 0 or more are
            // stored.
            BillingRequest request = sentRequests.remove(intent.getLongExtra("request_id", -1));
            if (request != null) {
                // A missing response_code falls back to RESULT_ERROR's ordinal, 6.
                request.handleResponse(BillingResult.valueOf(intent.getIntExtra("response_code",
                        BillingResult.RESULT_ERROR.ordinal())));
            }
        }
        // The system does not restart the service after killing it, so onStartCommand never sees a
        // redelivered intent.
        return START_NOT_STICKY;
    }

    /** Passes each order on to the observer, then confirms the notices. */
    private void purchaseStateChanged(int startId, String signedData) {
        // Notification ids collected before a JSONException are still confirmed, because the
        // confirmation comes after the catch.
        ArrayList<String> notifyIds = new ArrayList<String>();
        try {
            JSONObject data = new JSONObject(signedData);
            // optLong gives 0 when the nonce is absent, and removing an unknown nonce does
            // nothing.
            Nonces.removeNonce(data.optLong("nonce"));
            JSONArray orders = data.optJSONArray("orders");
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                if (order.has("notificationId")) {
                    notifyIds.add(order.getString("notificationId"));
                }
                // A missing productId or purchaseTime throws and ends the loop. A missing
                // developerPayload is passed on as null.
                BillingManager.postPurchase(PurchaseState.valueOf(order.getInt("purchaseState")),
                        order.getString("productId"), order.getLong("purchaseTime"),
                        order.optString("developerPayload", null));
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad purchase data", e);
        }
        if (!notifyIds.isEmpty()) {
            confirmNotifications(startId, notifyIds.toArray(new String[notifyIds.size()]));
        }
    }

    /** Runs the request now when the store is bound, else queues it and binds. */
    private boolean run(BillingRequest request) {
        if (runIfConnected(request)) {
            return true;
        }
        // Service intents need a package since API 21: the store's.
        Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND")
                .setPackage("com.android.vending");
        // The request is queued only when binding starts. When bindService fails, run returns
        // false and the request is dropped.
        if (bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            pendingRequests.add(request);
            return true;
        }
        return false;
    }

    /**
     * Returns true once execute completes. On a RemoteException the request's handler clears the
     * stub and false is returned, so run binds again and queues the request.
     */
    private boolean runIfConnected(BillingRequest request) {
        if (billingStub == null) {
            return false;
        }
        try {
            long requestId = request.execute();
            if (requestId >= 0) {
                sentRequests.put(requestId, request);
            }
            return true;
        } catch (RemoteException e) {
            request.onRemoteException(e);
        }
        return false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        billingStub = IMarketBillingService.Stub.asInterface(service);
        int maxStartId = -1;
        BillingRequest request;
        // peek comes before remove, so a request that fails stays at the head for the next
        // connection, along with everything after it. stopSelf(int) stops only when its id is the
        // latest start id. Requests built with -1 add nothing to maxStartId, so start ids 3, -1
        // and 5 give stopSelf(5).
        while ((request = pendingRequests.peek()) != null && runIfConnected(request)) {
            pendingRequests.remove();
            maxStartId = Math.max(maxStartId, request.startId);
        }
        if (maxStartId >= 0) {
            stopSelf(maxStartId);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // sentRequests is kept, so RESPONSE_CODE intents for requests already sent still find
        // their request.
        billingStub = null;
    }
}
