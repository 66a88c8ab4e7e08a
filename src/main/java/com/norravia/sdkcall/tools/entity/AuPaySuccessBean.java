package com.norravia.sdkcall.tools.entity;

/**
 * The receipt au hands back for a purchase and its signature. They go to pay/confirm_order as
 * receiptData (the receipt) and receiptInfo (the signature); either may be null when au gave none.
 */
public class AuPaySuccessBean {
    private final String signature;
    private final String receipt;

    public AuPaySuccessBean(String signature, String receipt) {
        this.signature = signature;
        this.receipt = receipt;
    }

    public String getReceiptData() {
        return receipt;
    }

    public String getReceiptInfo() {
        return signature;
    }
}
