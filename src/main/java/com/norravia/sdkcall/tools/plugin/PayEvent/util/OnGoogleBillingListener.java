package com.norravia.sdkcall.tools.plugin.PayEvent.util;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.norravia.sdkcall.tools.entity.PurchaseInfo;

import java.util.List;

/**
 * What GoogleBillingUtil reports. Every callback does nothing here; a listener overrides the
 * ones it needs (BillingUtils.OnMyGoogleBillingListener).
 */
public class OnGoogleBillingListener {

    /** A purchase flow paid for purchase. */
    public void onPurchaseSuccess(@NonNull Purchase purchase, boolean isSubs) {
    }

    /** The sku details of the skus set with GoogleBillingUtil.setSkus; type is the sku type. */
    public void onQuerySuccess(@NonNull String type, @NonNull List<SkuDetails> skuDetailsList, boolean isSubs) {
    }

    /** The billing client connected. */
    public void onSetupSuccess(boolean isSubs) {
    }

    /** purchase was consumed and can be bought again. */
    public void onConsumeSuccess(@NonNull Purchase purchase, boolean isSubs) {
    }

    /**
     * The store answered responseCode (a billing response code) to the job tag names.
     * purchaseInfo is the order being bought, null for jobs outside a purchase.
     */
    public void onFail(@NonNull GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isSubs, PurchaseInfo purchaseInfo) {
    }

    /** The job tag names could not be started at all. */
    public void onError(@NonNull GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isSubs, PurchaseInfo purchaseInfo) {
    }
}
