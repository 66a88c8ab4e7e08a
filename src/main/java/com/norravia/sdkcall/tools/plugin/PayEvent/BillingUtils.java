/*
 * Connects the SDK's Google Play purchases to GoogleBillingUtil: billing is built on first use
 * with OnMyGoogleBillingListener attached, and purchases and consumes go through it. The listener
 * caches SkuDetails in skuDictionary, hands owned purchases to GooglePayUtils for confirmation,
 * and converts failures into R_CODE/R_MSG maps sent via ToUnityResult. setSkus must run before
 * initBilling, because initBilling passes the stored array to GoogleBillingUtil.setSkus.
 * getResponseMessage maps billing response codes to the SDK's own codes.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import androidx.annotation.NonNull;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.SDKStatus;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.plugin.PayEvent.util.GoogleBillingUtil;
import com.norravia.sdkcall.tools.plugin.PayEvent.util.OnGoogleBillingListener;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BillingUtils {
    /**
     * Created on the first getInstance call.
     */
    private static BillingUtils instance;
    /**
     * Stays null until initBilling runs with NorraVia.instance non-null.
     */
    public GoogleBillingUtil googleBillingUtil;
    private String[] skus;
    private Map<String, Object> skuDictionary;

    public BillingUtils() {
    }

    public static BillingUtils getInstance() {
        if (instance == null) {
            instance = new BillingUtils();
        }

        return instance;
    }

    /**
     * Each check is independent and only matching codes overwrite the defaults; for example 7
     * gives 200280, while an unlisted code such as 9 gives R_CODE 100223 with an empty R_MSG.
     */
    public static Map<String, Object> getResponseMessage(int code) {
        Map<String, Object> map = new HashMap();
        int r_code = 100223;
        String r_msg = "";
        if (code == 3) {
            r_code = 200240;
            r_msg = "Billing API version is not supported for the type requested.";
        }

        if (code == 5) {
            r_code = 200250;
            r_msg = "Invalid arguments provided to the API.";
        }

        if (code == 6) {
            r_code = 200260;
            r_msg = "Fatal error during the API action.";
        }

        if (code == -2) {
            r_code = 200270;
            r_msg = "Requested feature is not supported by Play Store on the current device.";
        }

        if (code == 7) {
            r_code = 200280;
            r_msg = "Failure to purchase since item is already owned.";
        }

        if (code == 8) {
            r_code = 200290;
            r_msg = "Failure to consume since item is not owned.";
        }

        if (code == 4) {
            r_code = 200300;
            r_msg = "Requested product is not available for purchase.";
        }

        if (code == 0) {
            r_code = 0;
            r_msg = "Success.";
        }

        if (code == -1) {
            r_code = 200310;
            r_msg = "Play Store service is not connected now - potentially transient state.";
        }

        if (code == 2) {
            r_code = 200330;
            r_msg = "Network connection is down.";
        }

        if (code == 1) {
            r_code = 200340;
            r_msg = "User pressed back or canceled a dialog.";
        }

        if (code == 8001) {
            r_code = 200350;
            r_msg = "Connect playservices success,but sdk get skuid failed.";
        }

        if (code == 8002) {
            r_code = 200360;
            r_msg = "Connect play Services failed.";
        }

        map.put("R_CODE", r_code);
        map.put("R_MSG", r_msg);
        return map;
    }

    public Map<String, Object> getSkuDictionary() {
        // Created on demand, so callers never get null; setSkuDictionary(null) makes the next call
        // start a new empty map.
        if (this.skuDictionary == null) {
            this.skuDictionary = new HashMap();
        }

        return this.skuDictionary;
    }

    public void setSkuDictionary(Map<String, Object> skuDictionary) {
        this.skuDictionary = skuDictionary;
    }

    public void setSkus(String[] data) {
        this.skus = data;
    }

    public void handlePurchase(Purchase purchase) {
        // consumeAsync needs googleBillingUtil, which initBilling only sets when NorraVia.instance
        // is non-null.
        if (this.googleBillingUtil == null) {
            this.initBilling();
        }

        this.googleBillingUtil.consumeAsync(NorraVia.instance, purchase);
    }

    public void initBilling() {
        if( NorraVia.instance != null ){
            // The skus array from setSkus is read here, so it must be set before billing is built.
            GoogleBillingUtil.setSkus(this.skus, null);
            GoogleBillingUtil.setIsAutoConsumeAsync(false);
            this.googleBillingUtil = GoogleBillingUtil.getInstance().addOnGoogleBillingListener(NorraVia.instance, new OnMyGoogleBillingListener()).build(NorraVia.instance);
            if (this.googleBillingUtil != null) {
                this.googleBillingUtil.queryInventoryInApp(NorraVia.instance);
            }
        }
    }

    /**
     * Leaves googleBillingUtil in place, so later calls do not rebuild billing.
     */
    public void onDestory() {
        if (this.googleBillingUtil != null) {
            this.googleBillingUtil.onDestroy(NorraVia.instance);
        }

    }

    public void purchase(String sku, PurchaseInfo purchaseInfo) {
        LogUtil.e( "google pay skuId:" + sku + "\n" + purchaseInfo.toString());
        if (this.googleBillingUtil == null) {
            this.initBilling();
        }

        // purchaseInfo goes along so that onFail and onError can copy its order id and extra data
        // into the result.
        this.googleBillingUtil.purchaseInApp(NorraVia.instance, sku, purchaseInfo);
    }


    public class OnMyGoogleBillingListener extends OnGoogleBillingListener {
        public OnMyGoogleBillingListener() {
        }

        public void onPurchaseSuccess(@NonNull Purchase purchase, boolean isSubs) {
            super.onPurchaseSuccess(purchase, isSubs);
            // When billing is missing it is only initialized and nothing is confirmed; otherwise
            // every in-app purchase returned by the query is confirmed, not just the one passed
            // in.
            if (BillingUtils.this.googleBillingUtil == null) {
                BillingUtils.this.initBilling();
            } else {
                String developToken = purchase.getDeveloperPayload();
                LogUtil.e("purchase developToken:" + developToken);
                List<Purchase> list = BillingUtils.this.googleBillingUtil.queryPurchasesInApp(NorraVia.instance);
                for (int i = 0; i < list.size(); i++) {
                    GooglePayUtils.INSTANCE.confirm(list.get(i));
                }
            }

        }

        public void onQuerySuccess(@NonNull String type, @NonNull List<SkuDetails> skuDetailsList, boolean isSubs) {
            super.onQuerySuccess(type, skuDetailsList, isSubs);
            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    Iterator<SkuDetails> skuIterator = skuDetailsList.iterator();

                    while(skuIterator.hasNext()) {
                        SkuDetails skuDetails = skuIterator.next();
                        String priceStr = skuDetails.getPrice();
                        // Keeps only digits and dots, so "$0.99" becomes "0.99" and "1,200"
                        // becomes "1200"; the cleaned value is only logged.
                        priceStr = priceStr.replaceAll("[^\\d.]", "");
                        LogUtil.e("SkuDetails: put sku == " + skuDetails.getSku() + "," + skuDetails.getPrice() + "," + priceStr);
                        // The first SkuDetails stored for a sku id is kept, and later queries do
                        // not replace it.
                        if (!BillingUtils.getInstance().getSkuDictionary().containsKey(skuDetails.getSku())) {
                            BillingUtils.getInstance().getSkuDictionary().put(skuDetails.getSku(), skuDetails);
                        }
                    }
                }

                if (BillingUtils.this.googleBillingUtil == null) {
                    BillingUtils.this.initBilling();
                } else {
                    // After caching, owned purchases are queried again and each one is confirmed,
                    // which also covers purchases left unconfirmed earlier.
                    List<Purchase> purchases = BillingUtils.this.googleBillingUtil.queryPurchasesInApp(NorraVia.instance);
                    if (purchases != null && purchases.size() > 0) {
                        for(int i = 0; i < purchases.size(); ++i) {
                            GooglePayUtils.INSTANCE.confirm((Purchase)purchases.get(i));
                        }
                    }
                }
            } else {
                LogUtil.e("SkuDetails: list == null");
            }
        }

        public void onSetupSuccess(boolean isSubs) {
            super.onSetupSuccess(isSubs);
            LogUtil.e( "初始化成功");
        }

        public void onConsumeSuccess(@NonNull Purchase purchase, boolean isSubs) {
            super.onConsumeSuccess(purchase, isSubs);
        }

        public void onFail(@NonNull GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isSubs, PurchaseInfo purchaseInfo) {
            super.onFail(tag, responseCode, isSubs, purchaseInfo);
            LogUtil.d("onFail onFail onFail onFail onFail");
            Map<String, Object> map = ToUnityResult.getInstance().payResult();
            Map<String, Object> code = BillingUtils.getResponseMessage(responseCode);
            // Failures are reported to Unity only while the SDK status is PAY; otherwise the maps
            // built above are discarded.
            if (NorraVia.status != SDKStatus.PAY) {
                return;
            }

            // Consume failures are not reported; for every other tag the code's R_CODE and R_MSG
            // are copied into the pay result map.
            if (tag !=GoogleBillingUtil.GoogleBillingListenerTag.COMSUME) {
                if (tag == GoogleBillingUtil.GoogleBillingListenerTag.SETUP) {
                    Iterator<String> setupKeyIterator = code.keySet().iterator();

                    while(setupKeyIterator.hasNext()) {
                        String askey = setupKeyIterator.next();
                        map.put(askey, code.get(askey));
                    }
                }

                Iterator<String> keyIterator = code.keySet().iterator();

                while(keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    map.put(key, code.get(key));
                }

                if (purchaseInfo != null) {
                    map.put("ORDERID", purchaseInfo.getDevelopOrderId());
                    map.put("EXTRADATA", purchaseInfo.getDevelopExtraData());
                }

                ToUnityResult.getInstance().setCallbackInfo(map);
            }
        }

        /**
         * Reports 200220 with a message built from the tag, such as "SETUP, failed", without
         * checking the SDK status.
         */
        public void onError(@NonNull GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isSubs, PurchaseInfo purchaseInfo) {
            super.onError(tag, isSubs, purchaseInfo);
            LogUtil.d("onError onError onError onError");
            Map<String, Object> map = ToUnityResult.getInstance().payResult();
            map.put("R_CODE", 200220);
            map.put("R_MSG", tag + ", failed");
            if (purchaseInfo != null) {
                map.put("ORDERID", purchaseInfo.getDevelopOrderId());
                map.put("EXTRADATA", purchaseInfo.getDevelopExtraData());
            }

            ToUnityResult.getInstance().setCallbackInfo(map);
        }
    }
}
