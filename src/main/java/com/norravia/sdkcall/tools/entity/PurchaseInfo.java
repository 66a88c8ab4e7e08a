package com.norravia.sdkcall.tools.entity;

/**
 * The game's side of one store purchase: the server order id and the extra data, carried through
 * the billing flow so a failure can still be reported with ORDERID and EXTRADATA.
 */
public class PurchaseInfo {
    private String developOrderId;
    private String developExtraData;

    public String getDevelopOrderId() {
        return developOrderId;
    }

    public void setDevelopOrderId(String developOrderId) {
        this.developOrderId = developOrderId;
    }

    public String getDevelopExtraData() {
        return developExtraData;
    }

    public void setDevelopExtraData(String developExtraData) {
        this.developExtraData = developExtraData;
    }

    @Override
    public String toString() {
        return "PurchaseInfo{developOrderId='" + developOrderId + "', developExtraData='" + developExtraData + "'}";
    }
}
