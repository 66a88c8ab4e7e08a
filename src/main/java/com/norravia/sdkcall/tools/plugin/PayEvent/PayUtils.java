package com.norravia.sdkcall.tools.plugin.PayEvent;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.AuPaySuccessBean;

import java.util.Map;

/**
 * State of the purchase in progress: the game's product id, the server order id made for it and
 * the receipt au handed back.
 */
public class PayUtils {
    private static final PayUtils instance = new PayUtils();
    private String productId;
    private String payOrderId;
    private AuPaySuccessBean auPaySuccessBean;

    private PayUtils() {
    }

    public static PayUtils getInstance() {
        return instance;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public AuPaySuccessBean getAuPaySuccessBean() {
        return auPaySuccessBean;
    }

    public void setAuPaySuccessBean(AuPaySuccessBean auPaySuccessBean) {
        this.auPaySuccessBean = auPaySuccessBean;
    }

    /**
     * Answers the game's OnBuyNotify for one order: rCode 0 when it is paid and confirmed,
     * otherwise the failure code.
     */
    public void payNotify(int rCode, String orderId, String extraData) {
        Map<String, Object> map = ToUnityResult.getInstance().payResult(rCode);
        map.put("ORDERID", orderId);
        map.put("EXTRADATA", extraData);
        ToUnityResult.getInstance().setCallbackInfo(map);
    }
}
