package com.norravia.sdkcall.tools.plugin.PayEvent;

import com.android.billingclient.api.Purchase;
import com.norravia.sdkcall.tools.entity.SkuDatas;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.utils.DBUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;

/**
 * Google Play payments: starts billing and confirms paid purchases with the server.
 */
public enum GooglePayUtils {
    INSTANCE;

    private boolean paying;

    /** Connects billing and queries the skus; owned purchases found then are confirmed (BillingUtils). */
    public void initGooglePay() {
        BillingUtils.getInstance().initBilling();
    }

    /**
     * Confirms a paid purchase with the server under the order it was bought for: the order id and
     * extra data stored for its sku (DBUtils), or, with no stored row, the order id the purchase
     * carries as developer payload and no extra data. On success the purchase is consumed and the
     * game gets OnBuyNotify 0; on failure it stays owned and is confirmed again at the next query.
     */
    public void confirm(final Purchase purchase) {
        SkuDatas row = DBUtils.getInstance().selectisData(purchase.getSku());
        final String orderId = row != null ? row.getOrderId() : purchase.getDeveloperPayload();
        final String extraData = row != null ? row.getExtraData() : "";
        PayHttpClient.getInstance().service_confirm_order(orderId, extraData, purchase.getOriginalJson(), purchase.getSignature(), new PayHttpClient.CCallback() {
            @Override
            public void onSuccess() {
                BillingUtils.getInstance().handlePurchase(purchase);
                PayUtils.getInstance().payNotify(0, orderId, extraData);
            }

            @Override
            public void onFailed() {
                LogUtil.e("google confirm failed, order " + orderId);
            }
        });
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }
}
