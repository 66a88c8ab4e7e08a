package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.entity.SDKSkudetails;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders and products of the current store (pay/...). Every request carries the access token of
 * the last login and the pay store id. Results go to the caller's callback, not to Unity.
 */
public class PayHttpClient {
    private static PayHttpClient instance;

    public static PayHttpClient getInstance() {
        if (instance == null) {
            instance = new PayHttpClient();
        }
        return instance;
    }

    public interface PurchaseCallback {
        void onSuccess(Purchase p);

        void onFailure(int errorCode);
    }

    public interface CCallback {
        void onSuccess();

        void onFailed();
    }

    public interface OrderCallback {
        void onSuccess(String orderId);

        void onFailed(int code);
    }

    /**
     * Gson bean of the pay/create_order reply.
     */
    static class OrderResult {
        int result;
        String orderId;
    }

    private Map<String, Object> payParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("storeId", NorraViaUtils.getInstance().getPay_storeId());
        return params;
    }

    /**
     * Fetches the store's products and stores them: an SDKSkudetails per product id, the product
     * beans (au looks its store ids up there) and the store ids as the billing skus; then calls
     * cb.onSuccess(null). Server code 1000 (access token not valid) gives onFailure(100140), other
     * codes -1, a null body or a failed request 100404. type names the caller's flow (10001 after
     * login) and is only logged.
     */
    public void service_get_product(final PurchaseCallback cb, int type) {
        LogUtil.d("service_get_product type:" + type);
        SdkClient.getInstance().post(HttpClient.getInstance().getBaseUrl() + "pay/get_product", payParams(), new SdkHttpCallback<ProductBeans>() {
            @Override
            public void onSuccess(ProductBeans result) {
                if (result == null) {
                    cb.onFailure(100404);
                } else if (result.getResult() == 0) {
                    List<ProductBeans.ProductsBean> products = result.getProducts() == null ? new ArrayList<ProductBeans.ProductsBean>() : result.getProducts();
                    Map<String, Object> details = new HashMap<>();
                    String[] skus = new String[products.size()];
                    for (int i = 0; i < products.size(); i++) {
                        ProductBeans.ProductsBean product = products.get(i);
                        details.put(product.getProductId(), new SDKSkudetails(product.getStoreProductId(), product.getPrice(), product.getCurrency()));
                        skus[i] = product.getStoreProductId();
                    }
                    NorraViaUtils.getInstance().setStoreSkudetails(details);
                    NorraViaUtils.getInstance().setAuProductbeans(products);
                    BillingUtils.getInstance().setSkus(skus);
                    cb.onSuccess(null);
                } else {
                    cb.onFailure(result.getResult() == 1000 ? 100140 : -1);
                }
            }

            @Override
            public void onFailed(SdkException e) {
                cb.onFailure(100404);
            }
        });
    }

    /**
     * Creates the server order every store purchase starts with and hands its id to
     * cb.onSuccess. Server code 1 (unknown product) gives onFailed(200120), 1000 (access token not
     * valid) 100140, other codes -1, a null body or a failed request 100404.
     */
    public void service_create_order(String productId, String serverTag, String extraData, final OrderCallback cb) {
        Map<String, Object> params = payParams();
        params.put("productId", productId);
        params.put("serverTag", serverTag);
        params.put("extraData", extraData);
        SdkClient.getInstance().post(HttpClient.getInstance().getBaseUrl() + "pay/create_order", params, new SdkHttpCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult result) {
                if (result == null) {
                    cb.onFailed(100404);
                } else if (result.result == 0) {
                    cb.onSuccess(result.orderId);
                } else if (result.result == 1) {
                    cb.onFailed(200120);
                } else if (result.result == 1000) {
                    cb.onFailed(100140);
                } else {
                    cb.onFailed(-1);
                }
            }

            @Override
            public void onFailed(SdkException e) {
                cb.onFailed(100404);
            }
        });
    }

    /**
     * Sends the store's receipt for an order. receiptData is the receipt the store signed and
     * receiptInfo its signature. Only server code 0 calls cb.onSuccess(); any other code, a null
     * body or a failed request calls cb.onFailed().
     */
    public void service_confirm_order(String orderId, String extraData, String receiptData, String receiptInfo, final CCallback cb) {
        Map<String, Object> params = payParams();
        params.put("orderId", orderId);
        params.put("extraData", extraData);
        params.put("receiptData", receiptData);
        params.put("receiptInfo", receiptInfo);
        SdkClient.getInstance().post(HttpClient.getInstance().getBaseUrl() + "pay/confirm_order", params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity result) {
                if (result != null && result.getResult() == 0) {
                    cb.onSuccess();
                } else {
                    LogUtil.e("service_confirm_order failed:" + (result == null ? "null" : result.getResult()));
                    cb.onFailed();
                }
            }

            @Override
            public void onFailed(SdkException e) {
                cb.onFailed();
            }
        });
    }

    /**
     * Notes why a purchase of the order failed (msg). The reply is only logged.
     */
    public void service_set_order_meta(String orderId, String msg) {
        Map<String, Object> params = payParams();
        params.put("orderId", orderId);
        params.put("msg", msg);
        SdkClient.getInstance().post(HttpClient.getInstance().getBaseUrl() + "pay/set_order_meta", params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity result) {
                LogUtil.d("service_set_order_meta：" + (result == null ? "null" : result.getResult()));
            }

            @Override
            public void onFailed(SdkException e) {
                LogUtil.d("service_set_order_meta：" + e.getMessage());
            }
        });
    }
}
