// Stand-in for the store's billing service (Google Play's MarketBillingService, in-app billing
// API 1), which apps bind by the action "com.android.vending.billing.MarketBillingService.BIND".
// It answers as unpaid: billing is supported, a purchase request only returns the intent of a store
// screen that is never completed, and nothing is owned. Only deliverPurchase, called by a test,
// makes the store report a purchase. Its notices reach the app as service intents with the
// store's actions and extras.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class MarketBillingServiceStub extends IMarketBillingService.Stub {
    public static final String PURCHASE_SCREEN = "com.android.vending.billing.PURCHASE";
    private static final int RESULT_OK = 0;

    private final Context context;
    private long lastRequestId;
    /** Purchases reported by deliverPurchase: notification id -> order. */
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();

    public MarketBillingServiceStub(Context context) {
        this.context = context;
    }

    @Override
    public Bundle sendRequest(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        String packageName = request.getString("PACKAGE_NAME");
        Bundle response = new Bundle();
        // Always OK here; the store answers bad or unsupported requests with error codes.
        response.putInt("RESPONSE_CODE", RESULT_OK);
        if ("CHECK_BILLING_SUPPORTED".equals(method)) {
            return response;
        }
        long requestId = ++lastRequestId;
        response.putLong("REQUEST_ID", requestId);
        if ("REQUEST_PURCHASE".equals(method)) {
            // The store's purchase screen; nothing here completes it, so nothing is bought.
            Intent screen = new Intent(PURCHASE_SCREEN).setPackage("com.android.vending")
                    .putExtra("ITEM_ID", request.getString("ITEM_ID"));
            response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(context,
                    (int) requestId, screen, PendingIntent.FLAG_IMMUTABLE));
            return response;
        }
        if ("GET_PURCHASE_INFORMATION".equals(method)) {
            sendOrders(packageName, request.getLong("NONCE"),
                    Arrays.asList(request.getStringArray("NOTIFY_IDS")));
        } else if ("RESTORE_TRANSACTIONS".equals(method)) {
            sendOrders(packageName, request.getLong("NONCE"), orders.keySet());
        }
        // CONFIRM_NOTIFICATIONS needs only the answer.
        tell(packageName, new Intent("com.android.vending.billing.RESPONSE_CODE")
                .putExtra("request_id", requestId).putExtra("response_code", RESULT_OK));
        return response;
    }

    /** A test's call: the user bought sku in the store, which tells the app (IN_APP_NOTIFY). */
    public void deliverPurchase(Context app, String sku) {
        String notifyId = "notify" + (orders.size() + 1);
        JSONObject order = new JSONObject();
        try {
            order.put("notificationId", notifyId);
            order.put("orderId", "order" + (orders.size() + 1));
            order.put("packageName", app.getPackageName());
            order.put("productId", sku);
            order.put("purchaseTime", System.currentTimeMillis());
            order.put("purchaseState", 0);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        orders.put(notifyId, order);
        tell(app.getPackageName(), new Intent("com.android.vending.billing.IN_APP_NOTIFY")
                .putExtra("notification_id", notifyId));
    }

    /** Sends the orders among notifyIds (PURCHASE_STATE_CHANGED); nothing when none is known. */
    private void sendOrders(String packageName, long nonce, Collection<String> notifyIds) {
        JSONArray list = new JSONArray();
        for (String id : notifyIds) {
            if (orders.containsKey(id)) {
                list.put(orders.get(id));
            }
        }
        if (list.length() == 0) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("nonce", nonce);
            data.put("orders", list);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // No signing key here, so the signature is empty.
        tell(packageName, new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                .putExtra("inapp_signed_data", data.toString()).putExtra("inapp_signature", ""));
    }

    private void tell(String packageName, Intent intent) {
        // Sent as service starts; the store sends these notices as broadcasts.
        context.startService(intent.setPackage(packageName));
    }
}
