// Stand-in for Samsung In-App Purchase SDK's OwnedProductVo (an owned item, with the same fields as its purchase).
package com.samsung.android.sdk.iap.lib.vo;

public class OwnedProductVo extends PurchaseVo {
    public OwnedProductVo(String purchaseId, String passThroughParam, String jsonString) {
        super(purchaseId, passThroughParam, jsonString);
    }
}
