package com.norravia.sdkcall.tools.plugin.PayEvent.util;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Wraps the Google Play billing client for in-app (consumable) products and reports every
 * answer to one OnGoogleBillingListener. One client is kept and connected once per build; the
 * store answers the connection later, on the main thread, and a query or purchase asked before
 * then runs once it has answered.
 */
public class GoogleBillingUtil {

    public enum GoogleBillingListenerTag {
        QUERY, PURCHASE, SETUP, COMSUME
    }

    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    private static List<String> inAppSkus = new ArrayList<>();
    private static boolean isAutoConsumeAsync = true;

    private BillingClient billingClient;
    private OnGoogleBillingListener listener = new OnGoogleBillingListener();
    private PurchaseInfo purchaseInfo;
    /** True from startConnection until the store answers it; jobs asked meanwhile wait in waiting. */
    private boolean connecting;
    private final List<Runnable> waiting = new ArrayList<>();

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
            billingClient = BillingClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    GoogleBillingUtil.this.onPurchasesUpdated(billingResult, purchases);
                }
            }).enablePendingPurchases().build();
        }
        if (!billingClient.isReady() && !connecting) {
            connecting = true;
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    connecting = false;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        listener.onSetupSuccess(false);
                    } else {
                        listener.onFail(GoogleBillingListenerTag.SETUP, billingResult.getResponseCode(), false, null);
                    }
                    // Each waiting job now takes its own path: done on a connected client, or its failure.
                    List<Runnable> jobs = new ArrayList<>(waiting);
                    waiting.clear();
                    for (Runnable job : jobs) {
                        job.run();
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

    /** While the client connects, keeps job for when the store answers and returns true; else false. */
    private boolean waitForConnection(Runnable job) {
        if (connecting) {
            waiting.add(job);
        }
        return connecting;
    }

    /** Asks the sku details of the skus set with setSkus; answers onQuerySuccess or onFail(QUERY, code). */
    public void queryInventoryInApp(final Activity activity) {
        if (waitForConnection(new Runnable() {
            @Override
            public void run() {
                queryInventoryInApp(activity);
            }
        })) {
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(inAppSkus).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    listener.onQuerySuccess(BillingClient.SkuType.INAPP, skuDetailsList, false);
                } else {
                    listener.onFail(GoogleBillingListenerTag.QUERY, billingResult.getResponseCode(), false, null);
                }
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
    public void purchaseInApp(final Activity activity, final String sku, final PurchaseInfo purchaseInfo) {
        if (waitForConnection(new Runnable() {
            @Override
            public void run() {
                purchaseInApp(activity, sku, purchaseInfo);
            }
        })) {
            return;
        }
        this.purchaseInfo = purchaseInfo;
        if (billingClient == null || !billingClient.isReady()) {
            listener.onError(GoogleBillingListenerTag.PURCHASE, false, purchaseInfo);
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku)).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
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
            }
        });
    }

    /** Consumes purchase so it can be bought again: onConsumeSuccess or onFail(COMSUME, code). */
    public void consumeAsync(Activity activity, final Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.onConsumeSuccess(purchase, false);
                } else {
                    listener.onFail(GoogleBillingListenerTag.COMSUME, billingResult.getResponseCode(), false, null);
                }
            }
        });
    }

    /** Closes the connection; the next build makes a new client. */
    public void onDestroy(Activity activity) {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
            connecting = false;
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
