// Stand-in for Google Play Billing Library's SkuDetails (old getSku() API).
package com.android.billingclient.api;

/** A product on the stand-in store: its sku, its price as the store shows it (e.g. "$0.99") and the price's currency code. */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;

    public SkuDetails(String sku, String price, String priceCurrencyCode) {
        this.sku = sku;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
