// Stand-in for ONE store IAP SDK's PurchasesResponseListener.
package com.gaa.sdk.iap;

import java.util.List;

public interface PurchasesResponseListener {
    void onPurchasesResponse(IapResult iapResult, List<PurchaseData> purchases);
}
