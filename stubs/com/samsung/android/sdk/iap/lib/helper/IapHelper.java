// Stand-in for Samsung In-App Purchase SDK's IapHelper: an in-memory Galaxy Store for one account.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnGetOwnedListListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Answers on the caller's thread. Payments are cancelled (IAP_PAYMENT_IS_CANCELED) unless a
 * test sets {@link #testPays}, in either operation mode (the mode is only written into the
 * purchase record). A paid item stays in {@link #owned} until consumed.
 */
public class IapHelper extends HelperDefine {
    /** Only tests set this: true makes startPayment pay instead of being cancelled. */
    public static boolean testPays = false;
    /** The account's paid, unconsumed items. */
    public static final ArrayList<OwnedProductVo> owned = new ArrayList<>();
    private static final IapHelper instance = new IapHelper();
    private OperationMode mode = OperationMode.OPERATION_MODE_PRODUCTION;

    public static IapHelper getInstance(Context context) {
        return instance;
    }

    public void setOperationMode(OperationMode mode) {
        this.mode = mode;
    }

    /** passThroughParam comes back with the purchase and in the owned list. */
    public boolean startPayment(String itemId, String passThroughParam, OnPaymentListener listener) {
        if (!testPays) {
            listener.onPayment(new ErrorVo(IAP_PAYMENT_IS_CANCELED, "Payment is cancelled."), null);
            return true;
        }
        long time = System.currentTimeMillis();
        String purchaseId = UUID.nameUUIDFromBytes((itemId + "|" + passThroughParam + "|" + time).getBytes()).toString();
        String json;
        try {
            json = new JSONObject().put("mItemId", itemId).put("mPurchaseId", purchaseId)
                    .put("mPassThroughParam", passThroughParam).put("mPurchaseDate", time).put("mMode", mode.name()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.add(new OwnedProductVo(purchaseId, passThroughParam, json));
        listener.onPayment(new ErrorVo(IAP_ERROR_NONE, ""), new PurchaseVo(purchaseId, passThroughParam, json));
        return true;
    }

    public boolean getOwnedList(String productType, OnGetOwnedListListener listener) {
        listener.onGetOwnedProducts(new ErrorVo(IAP_ERROR_NONE, ""), new ArrayList<>(owned));
        return true;
    }

    /** purchaseIds: comma-separated; each answers its own ConsumeVo (status 0 consumed, 1 not owned). */
    public boolean consumePurchasedItems(String purchaseIds, OnConsumePurchasedItemsListener listener) {
        ArrayList<ConsumeVo> result = new ArrayList<>();
        for (String id : purchaseIds.split(",")) {
            boolean removed = owned.removeIf(p -> p.getPurchaseId().equals(id));
            result.add(new ConsumeVo(id, removed ? 0 : 1));
        }
        listener.onConsumePurchasedItems(new ErrorVo(IAP_ERROR_NONE, ""), result);
        return true;
    }
}
