package com.norravia.sdkcall.tools.entity;

/**
 * Price details of one product as the server lists it, for stores that have no sku query of their
 * own. NorraViaUtils keeps them keyed by the game's product id; QuerySkuDetails reads them.
 * price is the server's plain number text (e.g. "1.99"), currency an ISO 4217 code (e.g. "USD").
 */
public class SDKSkudetails {
    private String productStoreId;
    private String price;
    private String currency;

    public SDKSkudetails(String productStoreId, String price, String currency) {
        this.productStoreId = productStoreId;
        this.price = price;
        this.currency = currency;
    }

    public String getProductStoreId() {
        return productStoreId;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
