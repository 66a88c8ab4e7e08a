package com.norravia.sdkcall.tools.plugin.PayEvent.oneStore;

import android.app.Activity;

import com.gaa.sdk.iap.ConsumeListener;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesResponseListener;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ONE store purchases. The server order id travels with each purchase as its developer payload,
 * so owned purchases can be confirmed later under their order. The store answers the connection
 * later, on the main thread; a purchase or check asked before then runs once it has answered.
 */
public enum OneStorePayPlugin {
    INSTANCE;

    private PurchaseClient purchaseClient;
    /** True from startConnection until the store answers it; jobs asked meanwhile wait in waiting. */
    private boolean connecting;
    private final List<Runnable> waiting = new ArrayList<>();
    /** The order being bought. */
    private String orderId;
    private String extraData;

    /**
     * Runs job at once on a connected client, else once the store has answered the connection:
     * the client is created and connected on first use (and connected again when it dropped), and
     * each job then takes its own path, done on a connected client or its failure.
     */
    private void whenConnected(Activity activity, Runnable job) {
        if (purchaseClient == null) {
            purchaseClient = PurchaseClient.newBuilder(activity).setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchases) {
                    OneStorePayPlugin.this.onPurchasesUpdated(iapResult, purchases);
                }
            }).build();
        }
        if (purchaseClient.isReady()) {
            job.run();
            return;
        }
        waiting.add(job);
        if (!connecting) {
            connecting = true;
            purchaseClient.startConnection(new PurchaseClientStateListener() {
                @Override
                public void onSetupFinished(IapResult iapResult) {
                    LogUtil.e("onestore setup: " + iapResult.getResponseCode());
                    connecting = false;
                    List<Runnable> jobs = new ArrayList<>(waiting);
                    waiting.clear();
                    for (Runnable waitingJob : jobs) {
                        waitingJob.run();
                    }
                }

                @Override
                public void onServiceDisconnected() {
                    LogUtil.e("onestore disconnected");
                }
            });
        }
    }

    /**
     * Buys productId for the order. A paid purchase is confirmed; any failure answers the billing
     * code of the same number (BillingUtils.getResponseMessage) with ORDERID and EXTRADATA.
     */
    public void purchase(final Activity activity, String productId, String orderId, String extraData) {
        this.orderId = orderId;
        this.extraData = extraData;
        final PurchaseFlowParams params = PurchaseFlowParams.newBuilder().setProductId(productId)
                .setProductType(PurchaseClient.ProductType.INAPP).setDeveloperPayload(orderId).build();
        whenConnected(activity, new Runnable() {
            @Override
            public void run() {
                IapResult result = purchaseClient.launchPurchaseFlow(activity, params);
                if (!result.isSuccess()) {
                    fail(result.getResponseCode());
                }
            }
        });
    }

    /** Confirms every owned, unconsumed purchase under the order it carries. */
    public void checkOrder(Activity activity) {
        whenConnected(activity, new Runnable() {
            @Override
            public void run() {
                purchaseClient.queryPurchasesAsync(PurchaseClient.ProductType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchases) {
                        if (iapResult.isSuccess() && purchases != null) {
                            for (PurchaseData purchase : purchases) {
                                confirm(purchase, "");
                            }
                        }
                    }
                });
            }
        });
    }

    private void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchases) {
        if (iapResult.isSuccess() && purchases != null) {
            for (PurchaseData purchase : purchases) {
                confirm(purchase, extraData);
            }
        } else {
            fail(iapResult.getResponseCode());
        }
    }

    private void fail(int code) {
        PayUtils.getInstance().payNotify((int) BillingUtils.getResponseMessage(code).get("R_CODE"), orderId, extraData);
    }

    /**
     * Confirms purchase with the server (its JSON and signature); on success it is consumed and
     * the game gets OnBuyNotify 0. On failure it stays owned for the next check.
     */
    private void confirm(final PurchaseData purchase, final String extraData) {
        final String orderId = purchase.getDeveloperPayload();
        PayHttpClient.getInstance().service_confirm_order(orderId, extraData, purchase.getOriginalJson(), purchase.getSignature(), new PayHttpClient.CCallback() {
            @Override
            public void onSuccess() {
                purchaseClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseData(purchase).build(), new ConsumeListener() {
                    @Override
                    public void onConsumeResponse(IapResult iapResult, PurchaseData data) {
                        LogUtil.e("onestore consume " + data.getOrderId() + ": " + iapResult.getResponseCode());
                    }
                });
                PayUtils.getInstance().payNotify(0, orderId, extraData);
            }

            @Override
            public void onFailed() {
                LogUtil.e("onestore confirm failed, order " + orderId);
            }
        });
    }
}
