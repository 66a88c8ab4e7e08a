package com.norravia.sdkcall.tools.plugin.PayEvent.samsung;

import android.app.Activity;

import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.samsung.android.sdk.iap.lib.helper.HelperDefine;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;

/**
 * Samsung Galaxy Store purchases. The server order id travels with each purchase as its
 * pass-through parameter, so owned purchases can be confirmed later under their order.
 */
public class SamsungUtils {
    /** From the IAP_MODE_DEBUG setting: true runs Samsung IAP in test mode. */
    public static boolean SAMSUNG_IAP_MODE_DEBUG = false;

    private static IapHelper iapHelper(Activity activity) {
        IapHelper helper = IapHelper.getInstance(activity);
        helper.setOperationMode(SAMSUNG_IAP_MODE_DEBUG ? HelperDefine.OperationMode.OPERATION_MODE_TEST
                : HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION);
        return helper;
    }

    /**
     * Buys itemId for the order. A paid purchase is confirmed; a cancelled one answers 200340, any
     * other error 200220, with the order's ORDERID and EXTRADATA.
     */
    public static void purchase(final Activity activity, String itemId, final String orderId, final String extraData) {
        iapHelper(activity).startPayment(itemId, orderId, new OnPaymentListener() {
            @Override
            public void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo) {
                if (errorVo.getErrorCode() == IapHelper.IAP_ERROR_NONE && purchaseVo != null) {
                    confirm(activity, purchaseVo, extraData);
                } else {
                    LogUtil.e("samsung payment failed: " + errorVo.getErrorCode() + " " + errorVo.getErrorString());
                    PayUtils.getInstance().payNotify(errorVo.getErrorCode() == IapHelper.IAP_PAYMENT_IS_CANCELED ? 200340 : 200220, orderId, extraData);
                }
            }
        });
    }

    /** Confirms every owned, unconsumed item under the order it carries. */
    public static void checkOrder(final Activity activity) {
        iapHelper(activity).getOwnedList(IapHelper.PRODUCT_TYPE_ITEM, new OnGetOwnedListListener() {
            @Override
            public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedList) {
                if (errorVo.getErrorCode() == IapHelper.IAP_ERROR_NONE && ownedList != null) {
                    for (OwnedProductVo owned : ownedList) {
                        confirm(activity, owned, "");
                    }
                }
            }
        });
    }

    /**
     * Confirms purchase with the server (the purchase record and its purchase id); on success it
     * is consumed and the game gets OnBuyNotify 0. On failure it stays owned for the next check.
     */
    private static void confirm(final Activity activity, final PurchaseVo purchase, final String extraData) {
        final String orderId = purchase.getPassThroughParam();
        PayHttpClient.getInstance().service_confirm_order(orderId, extraData, purchase.getJsonString(), purchase.getPurchaseId(), new PayHttpClient.CCallback() {
            @Override
            public void onSuccess() {
                iapHelper(activity).consumePurchasedItems(purchase.getPurchaseId(), new OnConsumePurchasedItemsListener() {
                    @Override
                    public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumeList) {
                        LogUtil.e("samsung consume " + purchase.getPurchaseId() + ": " + errorVo.getErrorCode());
                    }
                });
                PayUtils.getInstance().payNotify(0, orderId, extraData);
            }

            @Override
            public void onFailed() {
                LogUtil.e("samsung confirm failed, order " + orderId);
            }
        });
    }
}
