package com.norravia.sdkcall.tools.plugin.PayEvent.util;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Wraps the Google Play billing client for in-app (consumable) products and reports every
 * answer to one OnGoogleBillingListener. One client is kept and connected once per build.
 */
public class GoogleBillingUtil {

    public enum GoogleBillingListenerTag {
        QUERY, PURCHASE, SETUP, COMSUME, AcKnowledgePurchase, HISTORY
    }

    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    private static List<String> inAppSkus = new ArrayList<>();
    private static boolean isAutoConsumeAsync = true;

    private BillingClient billingClient;
    private OnGoogleBillingListener listener = new OnGoogleBillingListener();
    private PurchaseInfo purchaseInfo;

    private GoogleBillingUtil() {
    }

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    /** The skus queryInventoryInApp asks for; null means none. Subscriptions are not sold. */
    public static void setSkus(String[] inApp, String[] subs) {
        inAppSkus = inApp == null ? new ArrayList<String>() : Arrays.asList(inApp);
    }

    /** When true, each paid purchase is consumed at once; false leaves it to the caller. */
    public static void setIsAutoConsumeAsync(boolean autoConsume) {
        isAutoConsumeAsync = autoConsume;
    }

    /** Sets the one listener every answer goes to, replacing the previous one. */
    public GoogleBillingUtil addOnGoogleBillingListener(Activity activity, OnGoogleBillingListener onGoogleBillingListener) {
        this.listener = onGoogleBillingListener;
        return this;
    }

    /**
     * Creates the billing client if needed and connects it unless it is ready: SETUP answers
     * onSetupSuccess, or onFail(SETUP, code) when the store refuses.
     */
    public GoogleBillingUtil build(Activity activity) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity).setListener(this::onPurchasesUpdated).enablePendingPurchases().build();
        }
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        listener.onSetupSuccess(false);
                    } else {
                        listener.onFail(GoogleBillingListenerTag.SETUP, billingResult.getResponseCode(), false, null);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    LogUtil.e("google billing disconnected");
                }
            });
        }
        return this;
    }

    /** Asks the sku details of the skus set with setSkus; answers onQuerySuccess or onFail(QUERY, code). */
    public void queryInventoryInApp(Activity activity) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(inAppSkus).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                listener.onQuerySuccess(BillingClient.SkuType.INAPP, skuDetailsList, false);
            } else {
                listener.onFail(GoogleBillingListenerTag.QUERY, billingResult.getResponseCode(), false, null);
            }
        });
    }

    /** The owned, unconsumed in-app purchases; null when the client is missing or not connected. */
    public List<Purchase> queryPurchasesInApp(Activity activity) {
        if (billingClient == null || !billingClient.isReady()) {
            return null;
        }
        return billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    /**
     * Starts the purchase flow for sku on behalf of the order in purchaseInfo (its order id goes
     * with the purchase). The answer comes through onPurchasesUpdated; a sku the store does not
     * know answers onFail(PURCHASE, code), a client that is not connected onError(PURCHASE).
     */
    public void purchaseInApp(final Activity activity, String sku, final PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
        if (billingClient == null || !billingClient.isReady()) {
            listener.onError(GoogleBillingListenerTag.PURCHASE, false, purchaseInfo);
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku)).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            int code = billingResult.getResponseCode();
            if (code == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0))
                        .setObfuscatedAccountId(purchaseInfo.getDevelopOrderId()).build();
                code = billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
            } else if (code == BillingClient.BillingResponseCode.OK) {
                code = 4; // ITEM_UNAVAILABLE
            }
            if (code != BillingClient.BillingResponseCode.OK) {
                listener.onFail(GoogleBillingListenerTag.PURCHASE, code, false, purchaseInfo);
            }
        });
    }

    /** Consumes purchase so it can be bought again: onConsumeSuccess or onFail(COMSUME, code). */
    public void consumeAsync(Activity activity, final Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                listener.onConsumeSuccess(purchase, false);
            } else {
                listener.onFail(GoogleBillingListenerTag.COMSUME, billingResult.getResponseCode(), false, null);
            }
        });
    }

    /** Closes the connection; the next build makes a new client. */
    public void onDestroy(Activity activity) {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /** The store's answer to a purchase flow: each paid purchase, or the failure code for the order. */
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                listener.onPurchaseSuccess(purchase, false);
                if (isAutoConsumeAsync) {
                    consumeAsync(null, purchase);
                }
            }
        } else {
            listener.onFail(GoogleBillingListenerTag.PURCHASE, billingResult.getResponseCode(), false, purchaseInfo);
        }
    }
}
