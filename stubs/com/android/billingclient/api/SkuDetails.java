// Stand-in for Google Play Billing Library's SkuDetails (old getSku() API).
package com.android.billingclient.api;

import java.util.Locale;

/** A product the stand-in store knows: any sku asked for, priced in USD from the sku (1 to 50 dollars less a cent). */
public class SkuDetails {
    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return String.format(Locale.US, "$%.2f", Math.floorMod(sku.hashCode(), 50) + 0.99);
    }

    public String getPriceCurrencyCode() {
        return "USD";
    }
}
