// Stand-in for ONE store IAP SDK's IapResult.
package com.gaa.sdk.iap;

public class IapResult {
    private final int responseCode;

    public IapResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isSuccess() {
        return responseCode == PurchaseClient.ResponseCode.RESULT_OK;
    }
}
