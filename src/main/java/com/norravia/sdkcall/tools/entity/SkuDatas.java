package com.norravia.sdkcall.tools.entity;

/**
 * One pending store purchase as DBUtils keeps it in the norravia_purchase table: the store sku,
 * the game's extra data, the server order id and the access token the order was made with.
 */
public class SkuDatas {
    private String skuId;
    private String extraData;
    private String orderId;
    private String accessToken;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
