// Stand-in for Amazon In-App Purchasing's PurchasingService: an in-memory Amazon Appstore for one device.
package com.amazon.device.iap;

import android.content.Context;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Answers every request on the caller's thread through the registered PurchasingListener.
 * Purchases fail (the user cancels) unless a test sets {@link #testPays} and a user is signed in;
 * a paid receipt stays in {@link #unfulfilled} until notifyFulfillment(FULFILLED).
 */
public final class PurchasingService {
    /** Only tests set this: true makes purchase() pay instead of failing. */
    public static boolean testPays = false;
    /** The Amazon account signed in on the device (tests set it); null: none, user data answers FAILED. */
    public static UserData user;
    /** Paid receipts not yet fulfilled. */
    public static final List<Receipt> unfulfilled = new ArrayList<>();
    private static PurchasingListener listener;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static void getUserData() {
        listener.onUserDataResponse(new UserDataResponse(
                user == null ? UserDataResponse.RequestStatus.FAILED : UserDataResponse.RequestStatus.SUCCESSFUL, user));
    }

    public static void purchase(String sku) {
        if (!testPays || user == null) {
            listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, user, null));
            return;
        }
        long time = System.currentTimeMillis();
        Receipt receipt = new Receipt(UUID.nameUUIDFromBytes((sku + "|" + user.getUserId() + "|" + time).getBytes()).toString(), sku);
        unfulfilled.add(receipt);
        listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL, user, receipt));
    }

    /** Answers the receipts not yet fulfilled (reset makes no difference here). */
    public static void getPurchaseUpdates(boolean reset) {
        listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                user == null ? PurchaseUpdatesResponse.RequestStatus.FAILED : PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                user, new ArrayList<>(unfulfilled)));
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
        if (fulfillmentResult == FulfillmentResult.FULFILLED) {
            unfulfilled.removeIf(r -> r.getReceiptId().equals(receiptId));
        }
    }
}
