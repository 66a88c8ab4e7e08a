package com.norravia.sdkcall.tools.plugin.PayEvent.amazon;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.AmazonStorePlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's one listener on the Amazon Appstore: purchases, purchase updates, and user data
 * (handed to AmazonStorePlugin).
 */
public class AmazonIapManager implements PurchasingListener {
    /** Orders waiting for their receipt, by sku. */
    private final Map<String, PurchaseInfo> orders = new HashMap<>();
    private String currentSku;

    /** Registers a new manager as the Appstore's listener and keeps it in NorraVia.iapManager. */
    public static void initAmazon() {
        NorraVia.iapManager = new AmazonIapManager();
        PurchasingService.registerListener(NorraVia.instance, NorraVia.iapManager);
    }

    /** Buys sku for the server order orderId; the answer comes to onPurchaseResponse. */
    public void purchase(String sku, String orderId, String extraData) {
        PurchaseInfo info = new PurchaseInfo();
        info.setDevelopOrderId(orderId);
        info.setDevelopExtraData(extraData);
        orders.put(sku, info);
        currentSku = sku;
        PurchasingService.purchase(sku);
    }

    @Override
    public void onUserDataResponse(UserDataResponse userDataResponse) {
        AmazonStorePlugin.getInstance().onUserData(userDataResponse);
    }

    /**
     * A paid receipt is confirmed; any other answer ends the order with the billing code of the
     * same meaning (FAILED: cancelled, INVALID_SKU: unavailable, ALREADY_PURCHASED: owned,
     * NOT_SUPPORTED: unsupported).
     */
    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
        if (status == PurchaseResponse.RequestStatus.SUCCESSFUL) {
            Receipt receipt = purchaseResponse.getReceipt();
            confirm(receipt, purchaseResponse.getUserData(), orders.remove(receipt.getSku()));
            return;
        }
        PurchaseInfo info = orders.remove(currentSku);
        int code = status == PurchaseResponse.RequestStatus.INVALID_SKU ? 4
                : status == PurchaseResponse.RequestStatus.ALREADY_PURCHASED ? 7
                : status == PurchaseResponse.RequestStatus.NOT_SUPPORTED ? -2 : 1;
        PayUtils.getInstance().payNotify((int) BillingUtils.getResponseMessage(code).get("R_CODE"),
                info.getDevelopOrderId(), info.getDevelopExtraData());
    }

    /** Unfulfilled receipts whose order is still waiting here are confirmed; others are only logged. */
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        if (response.getRequestStatus() != PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
            return;
        }
        for (Receipt receipt : response.getReceipts()) {
            PurchaseInfo info = orders.remove(receipt.getSku());
            if (info != null) {
                confirm(receipt, response.getUserData(), info);
            } else {
                LogUtil.e("amazon receipt without order: " + receipt.getReceiptId());
            }
        }
    }

    /**
     * Confirms receipt with the server for its order; on success the receipt is fulfilled and the
     * game gets OnBuyNotify 0. On failure it stays unfulfilled.
     */
    private void confirm(final Receipt receipt, UserData userData, final PurchaseInfo info) {
        PayHttpClient.getInstance().service_confirm_order(info.getDevelopOrderId(), info.getDevelopExtraData(),
                receipt.getReceiptId(), userData.getUserId(), new PayHttpClient.CCallback() {
                    @Override
                    public void onSuccess() {
                        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                        PayUtils.getInstance().payNotify(0, info.getDevelopOrderId(), info.getDevelopExtraData());
                    }

                    @Override
                    public void onFailed() {
                        LogUtil.e("amazon confirm failed, order " + info.getDevelopOrderId());
                    }
                });
    }
}
