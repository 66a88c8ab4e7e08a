package com.norravia.sdkcall.tools.plugin.PayEvent.oneStore;

import android.app.Activity;

import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.util.List;

/**
 * ONE store purchases. The server order id travels with each purchase as its developer payload,
 * so owned purchases can be confirmed later under their order.
 */
public enum OneStorePayPlugin {
    INSTANCE;

    private PurchaseClient purchaseClient;
    /** The order being bought. */
    private String orderId;
    private String extraData;

    /** The client, created and connected on first use (and connected again when it dropped). */
    private PurchaseClient client(Activity activity) {
        if (purchaseClient == null) {
            purchaseClient = PurchaseClient.newBuilder(activity).setListener(this::onPurchasesUpdated).build();
        }
        if (!purchaseClient.isReady()) {
            purchaseClient.startConnection(new PurchaseClientStateListener() {
                @Override
                public void onSetupFinished(IapResult iapResult) {
                    LogUtil.e("onestore setup: " + iapResult.getResponseCode());
                }

                @Override
                public void onServiceDisconnected() {
                    LogUtil.e("onestore disconnected");
                }
            });
        }
        return purchaseClient;
    }

    /**
     * Buys productId for the order. A paid purchase is confirmed; any failure answers the billing
     * code of the same number (BillingUtils.getResponseMessage) with ORDERID and EXTRADATA.
     */
    public void purchase(Activity activity, String productId, String orderId, String extraData) {
        this.orderId = orderId;
        this.extraData = extraData;
        PurchaseFlowParams params = PurchaseFlowParams.newBuilder().setProductId(productId)
                .setProductType(PurchaseClient.ProductType.INAPP).setDeveloperPayload(orderId).build();
        IapResult result = client(activity).launchPurchaseFlow(activity, params);
        if (!result.isSuccess()) {
            fail(result.getResponseCode());
        }
    }

    /** Confirms every owned, unconsumed purchase under the order it carries. */
    public void checkOrder(Activity activity) {
        client(activity).queryPurchasesAsync(PurchaseClient.ProductType.INAPP, (iapResult, purchases) -> {
            if (iapResult.isSuccess() && purchases != null) {
                for (PurchaseData purchase : purchases) {
                    confirm(purchase, "");
                }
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
                purchaseClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseData(purchase).build(),
                        (iapResult, data) -> LogUtil.e("onestore consume " + data.getOrderId() + ": " + iapResult.getResponseCode()));
                PayUtils.getInstance().payNotify(0, orderId, extraData);
            }

            @Override
            public void onFailed() {
                LogUtil.e("onestore confirm failed, order " + orderId);
            }
        });
    }
}
