// Stand-in for ONE store IAP SDK's PurchaseClient: an in-memory ONE store for one account.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Answers startConnection later, on the main thread, as the store does; the other calls answer on
 * the caller's thread. The user cancels every purchase flow
 * (RESULT_USER_CANCELED) unless a test sets {@link #testPays}; a paid purchase stays in
 * {@link #owned} until consumed.
 */
public class PurchaseClient {
    /** Only tests set this: true makes launchPurchaseFlow pay instead of being cancelled. */
    public static boolean testPays = false;
    /** The account's paid, unconsumed purchases. */
    public static final List<PurchaseData> owned = new ArrayList<>();

    public static final class ResponseCode {
        public static final int RESULT_OK = 0;
        public static final int RESULT_USER_CANCELED = 1;
        public static final int RESULT_SERVICE_UNAVAILABLE = 2;
        public static final int RESULT_ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private PurchaseClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final PurchaseClientStateListener stateListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            stateListener.onSetupFinished(new IapResult(ResponseCode.RESULT_OK));
        });
    }

    /** The user's answer goes to the PurchasesUpdatedListener; the returned result only says the flow started. */
    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        if (!ready) {
            return new IapResult(ResponseCode.RESULT_SERVICE_UNAVAILABLE);
        }
        if (!testPays) {
            listener.onPurchasesUpdated(new IapResult(ResponseCode.RESULT_USER_CANCELED), null);
            return new IapResult(ResponseCode.RESULT_OK);
        }
        long time = System.currentTimeMillis();
        String token = UUID.nameUUIDFromBytes((params.getProductId() + "|" + params.getDeveloperPayload() + "|" + time).getBytes()).toString();
        PurchaseData purchase;
        try {
            String json = new JSONObject()
                    .put("orderId", "ONESTORE." + UUID.nameUUIDFromBytes(("order|" + token).getBytes()))
                    .put("packageName", activity.getPackageName())
                    .put("productId", params.getProductId())
                    .put("purchaseTime", time)
                    .put("purchaseToken", token)
                    .put("developerPayload", params.getDeveloperPayload())
                    .toString();
            purchase = new PurchaseData(json, UUID.nameUUIDFromBytes(("sig|" + json).getBytes()).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.add(purchase);
        List<PurchaseData> bought = new ArrayList<>();
        bought.add(purchase);
        listener.onPurchasesUpdated(new IapResult(ResponseCode.RESULT_OK), bought);
        return new IapResult(ResponseCode.RESULT_OK);
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        if (!ready) {
            responseListener.onPurchasesResponse(new IapResult(ResponseCode.RESULT_SERVICE_UNAVAILABLE), null);
            return;
        }
        responseListener.onPurchasesResponse(new IapResult(ResponseCode.RESULT_OK), new ArrayList<>(owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener consumeListener) {
        String token = params.getPurchaseData().getPurchaseToken();
        int code = ResponseCode.RESULT_SERVICE_UNAVAILABLE;
        if (ready) {
            code = owned.removeIf(p -> p.getPurchaseToken().equals(token)) ? ResponseCode.RESULT_OK : ResponseCode.RESULT_ITEM_NOT_OWNED;
        }
        consumeListener.onConsumeResponse(new IapResult(code), params.getPurchaseData());
    }
}
