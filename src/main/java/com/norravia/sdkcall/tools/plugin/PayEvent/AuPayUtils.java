/*
 * Moves an au purchase forward one step for each ALML result message: a successful bind leads to
 * confirmReceipt, a successful confirm to invalidateItem, a failed confirm to issueReceipt, and a
 * successful issue to invalidateItem. A successful invalidate unbinds, then sends the stored
 * receipt to the payment server and reports success to Unity. Every other failure goes to
 * AuBuyFailUnBind. State is shared through the PayUtils singleton (product id, order id, receipt
 * bean) and a single static result map.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.AuPaySuccessBean;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.StringConverter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class AuPayUtils {
    /**
     * Fetched once when the class initializes; the same map is overwritten for every success or
     * failure report.
     */
    final static Map<String, Object> map_payResult = ToUnityResult.getInstance().payResult();

    public AuPayUtils() {
    }

    public static void UnitySendMessage(String ObjectMsg,String args){
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(String.class, new StringConverter())
                .create();
        // Parsing into a raw Map makes Gson return JSON numbers as Double, which is why resultCode
        // is cast to Double and compared with 0.0.
        Map<String,Object>map_arg=gson.fromJson(args, Map.class);

        // The product is looked up from PayUtils' current product id, and its store product id is
        // the au item id used in every follow-up request.
        ProductBeans.ProductsBean auProductbean =  NorraViaUtils.getInstance().getAuProductbean(PayUtils.getInstance().getProductId());
        LogUtil.e(auProductbean.getStoreProductId());
        LogUtil.e(" UnitySendMessage" + map_arg.toString() + " & " + ObjectMsg );
        // Matches on the message name; each failure branch returns, and success branches reach no
        // later check because the names differ.
        if(ObjectMsg.contains("CallbackBind")){//第一次绑定
            if( ((Double) map_arg.get("resultCode")).doubleValue() == 0.0 ){//成功
                PayPlugin.getInstance().getAuMarketHelper().confirmReceipt(auProductbean.getStoreProductId());
                return;
            }else{//失败 解绑并回调
                AuBuyFailUnBind((Double) map_arg.get("resultCode"));
                return;
            }
        }

        // After this branch the stored bean always holds this message's signature and receipt,
        // empty or not.
        if(ObjectMsg.contains("CallbackConfirmReceipt")){
            String signature = (String) map_arg.get("signature");
            String receiptData = (String) map_arg.get("receipt");
            if(!TextUtils.isEmpty(signature)){
                PayUtils.getInstance().setAuPaySuccessBean(new AuPaySuccessBean(signature,receiptData));
            }
            PayUtils.getInstance().setAuPaySuccessBean(new AuPaySuccessBean(signature,receiptData));
            if( ((Double) map_arg.get("resultCode")).doubleValue() == 0.0 ){//成功
                PayPlugin.getInstance().getAuMarketHelper().invalidateItem(auProductbean.getStoreProductId());
            }else{//失败 重新发行收据
                // A failed confirm falls back to issuing a new receipt, whose result comes back as
                // CallbackIssueReceipt.
                PayPlugin.getInstance().getAuMarketHelper().issueReceipt(auProductbean.getStoreProductId());
                return;
            }
        }

        if( ObjectMsg.contains("CallbackIssueReceipt") ) {//发行收据
            String signature = (String) map_arg.get("signature");
            String receiptData = (String) map_arg.get("receipt");
            // Here the bean is replaced only when a signature is present, so a failed issue keeps
            // the previously stored bean.
            if(!TextUtils.isEmpty(signature)){
                PayUtils.getInstance().setAuPaySuccessBean(new AuPaySuccessBean(signature,receiptData));
            }
            if( ((Double) map_arg.get("resultCode")).doubleValue() == 0.0 ){//成功
                PayPlugin.getInstance().getAuMarketHelper().invalidateItem(auProductbean.getStoreProductId());
            }else{//失败 解绑并回调
                AuBuyFailUnBind((Double) map_arg.get("resultCode"));
                return;
            }
        }

        if(ObjectMsg.contains("CallbackInvalidateItem")){//无效化
            if( ((Double) map_arg.get("resultCode")).doubleValue() == 0.0 ){//成功
                // Unbinds before the server call; the second Unbind in onSuccess is then a no-op
                // because exeUnbind checks the bind flag.
                PayPlugin.getInstance().getAuMarketHelper().Unbind();
                // Sends the order id, extra data, and the receipt data and info from the bean
                // stored by the confirm or issue step.
                PayHttpClient.getInstance().service_confirm_order(PayUtils.getInstance().getPayOrderId(), PayPlugin.getInstance().getExtraData(),PayUtils.getInstance().getAuPaySuccessBean().getReceiptData(),PayUtils.getInstance().getAuPaySuccessBean().getReceiptInfo(), new PayHttpClient.CCallback() {
                    @Override public void onSuccess() {
                        PayPlugin.getInstance().getAuMarketHelper().Unbind();
                        map_payResult.put("R_CODE", 0);
                        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        map_payResult.put("ORDERID", PayUtils.getInstance().getPayOrderId());
                        map_payResult.put("EXTRADATA", PayPlugin.getInstance().getExtraData());
                        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
                    }

                    @Override
                    public void onFailed() {
                        AuBuyFailUnBind((Double) map_arg.get("resultCode"));
                    }

                });
            }else{//失败
                AuBuyFailUnBind((Double) map_arg.get("resultCode"));
                return;
            }
        }
    }

    /**
     * Unbinds and reports the fixed code 200220 with the current order id and extra data, whatever
     * ALML code caused the failure.
     */
    private static void AuBuyFailUnBind(Double resultCode){
        LogUtil.e(PayPlugin.getInstance().getExtraData());
        PayPlugin.getInstance().getAuMarketHelper().Unbind();
        map_payResult.put("R_CODE", 200220);
        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200220));
        map_payResult.put("ORDERID", PayUtils.getInstance().getPayOrderId());
        map_payResult.put("EXTRADATA", PayPlugin.getInstance().getExtraData());
        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
    }

}
