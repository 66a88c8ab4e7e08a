// Stand-in for Samsung In-App Purchase SDK's PurchaseVo.
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo {
    private final String purchaseId;
    private final String passThroughParam;
    private final String jsonString;

    /**
     * Stores given fields; the SDK parses them from the JSON.
     */
    public PurchaseVo(String purchaseId, String passThroughParam, String jsonString) {
        this.purchaseId = purchaseId;
        this.passThroughParam = passThroughParam;
        this.jsonString = jsonString;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPassThroughParam() {
        return passThroughParam;
    }

    public String getJsonString() {
        return jsonString;
    }
}
