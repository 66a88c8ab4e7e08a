// Stand-in for Amazon In-App Purchasing's PurchasingListener.
package com.amazon.device.iap;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

/**
 * Amazon's interface also declares onProductDataResponse; this stub does not.
 */
public interface PurchasingListener {
    void onUserDataResponse(UserDataResponse userDataResponse);

    void onPurchaseResponse(PurchaseResponse purchaseResponse);

    void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse);
}
