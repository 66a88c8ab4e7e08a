// Stand-in for Google Play Billing Library's BillingClient (old getSku() API): an in-memory Play Store for one account.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers startConnection later, on the main thread, as the Play Store does; the other calls answer
 * on the caller's thread. It sells only the products a run puts in {@link #products}. The user cancels every
 * purchase flow (USER_CANCELED) unless a test sets {@link #testPays}; a paid purchase is owned
 * until consumed, and buying an owned sku answers ITEM_ALREADY_OWNED.
 */
public class BillingClient {
    /** Only tests set this: true makes launchBillingFlow pay instead of being cancelled. */
    public static boolean testPays = false;
    /** The account's owned, unconsumed purchases (shared by every client, as on the real store). */
    public static final List<Purchase> owned = new ArrayList<>();
    /** The app's products on the store, by sku, as a run sets them up; any other sku is unknown. */
    public static final Map<String, SkuDetails> products = new LinkedHashMap<>();

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /** The details of each asked sku in {@link #products}; unknown skus are left out. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
            return;
        }
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            if (products.containsKey(sku)) {
                list.add(products.get(sku));
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list);
    }

    /** The user's answer goes to the PurchasesUpdatedListener; the returned result only says the flow started. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String sku = params.getSkuDetails().getSku();
        for (Purchase p : owned) {
            if (p.getSku().equals(sku)) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null);
                return new BillingResult(BillingResponseCode.OK);
            }
        }
        if (!testPays) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            return new BillingResult(BillingResponseCode.OK);
        }
        long time = System.currentTimeMillis();
        String payload = params.getObfuscatedAccountId();
        String token = UUID.nameUUIDFromBytes((sku + "|" + payload + "|" + time).getBytes()).toString();
        Purchase purchase;
        try {
            String json = new JSONObject()
                    .put("orderId", "GPA." + UUID.nameUUIDFromBytes(("order|" + token).getBytes()))
                    .put("packageName", activity.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", time)
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("developerPayload", payload == null ? "" : payload)
                    .toString();
            purchase = new Purchase(json, UUID.nameUUIDFromBytes(("sig|" + json).getBytes()).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.add(purchase);
        List<Purchase> bought = new ArrayList<>();
        bought.add(purchase);
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought);
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(null);
        }
        return new Purchase.PurchasesResult(new ArrayList<>(owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = BillingResponseCode.SERVICE_DISCONNECTED;
        if (ready) {
            code = owned.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()))
                    ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        }
        responseListener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken());
    }
}
