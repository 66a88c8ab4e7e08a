package com.norravia.sdkcall.tools.plugin.LoginEvents;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.entity.PurchaseInfo;
import com.norravia.sdkcall.tools.entity.SDKSkudetails;
import com.norravia.sdkcall.tools.entity.SkuDatas;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.PayEvent.AuMarketHelper;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.amazon.AmazonIapManager;
import com.norravia.sdkcall.tools.plugin.PayEvent.oneStore.OneStorePayPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.samsung.SamsungUtils;
import com.norravia.sdkcall.tools.utils.DBUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;

/**
 * Purchases in each store. Every purchase first creates the server order for the game's product;
 * when that fails the game gets OnBuyNotify with the server's code and no store is asked.
 */
public class PayPlugin {
    private static final PayPlugin instance = new PayPlugin();
    private String extraData;
    private String serverTag;
    private AuMarketHelper auMarketHelper;

    private PayPlugin() {
    }

    public static PayPlugin getInstance() {
        return instance;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setServerTag(String serverTag) {
        this.serverTag = serverTag;
    }

    /** What a store does once the server order exists. */
    private interface StorePurchase {
        void buy(String orderId);
    }

    /** Creates the order, keeps its id in PayUtils and hands it to store; a failure answers the game. */
    private void createOrder(String productId, String serverNo, final String extraData, final StorePurchase store) {
        PayHttpClient.getInstance().service_create_order(productId, serverNo, extraData, new PayHttpClient.OrderCallback() {
            @Override
            public void onSuccess(String orderId) {
                PayUtils.getInstance().setPayOrderId(orderId);
                store.buy(orderId);
            }

            @Override
            public void onFailed(int code) {
                PayUtils.getInstance().payNotify(code, "", extraData);
            }
        });
    }

    /** The store's product id for the game's productId (the server's product list); productId itself when unlisted. */
    private String storeSku(String productId) {
        SDKSkudetails details = (SDKSkudetails) NorraViaUtils.getInstance().getStoreSkudetails().get(productId);
        return details == null ? productId : details.getProductStoreId();
    }

    /**
     * Google Play: the order is stored for its sku (DBUtils, which first confirms an owned,
     * unconsumed purchase of that sku and then buys nothing), then the purchase flow starts.
     */
    public void googlePay(final String productId, String serverNo, final String extraData) {
        createOrder(productId, serverNo, extraData, new StorePurchase() {
            @Override
            public void buy(String orderId) {
                String sku = storeSku(productId);
                SkuDatas skuDatas = new SkuDatas();
                skuDatas.setSkuId(sku);
                skuDatas.setExtraData(extraData);
                skuDatas.setOrderId(orderId);
                skuDatas.setAccessToken(NorraViaUtils.getInstance().getAccessToken());
                if (DBUtils.getInstance().insertData(skuDatas) == 1) {
                    PurchaseInfo purchaseInfo = new PurchaseInfo();
                    purchaseInfo.setDevelopOrderId(orderId);
                    purchaseInfo.setDevelopExtraData(extraData);
                    GooglePayUtils.INSTANCE.setPaying(true);
                    BillingUtils.getInstance().purchase(sku, purchaseInfo);
                }
            }
        });
    }

    /** au: binds the au market; AuPayUtils drives the rest (confirm or issue receipt, invalidate, server confirm). */
    public void auBuyStar(String productId, String serverNo, String extraData) {
        createOrder(productId, serverNo, extraData, new StorePurchase() {
            @Override
            public void buy(String orderId) {
                if (auMarketHelper == null) {
                    initAuBuy();
                }
                auMarketHelper.Bind();
            }
        });
    }

    /** Amazon Appstore: AmazonIapManager buys and confirms. */
    public void amazonPay(final String productId, String serverNo, final String extraData) {
        createOrder(productId, serverNo, extraData, new StorePurchase() {
            @Override
            public void buy(String orderId) {
                if (NorraVia.iapManager == null) {
                    AmazonIapManager.initAmazon();
                }
                NorraVia.iapManager.purchase(storeSku(productId), orderId, extraData);
            }
        });
    }

    /** Samsung Galaxy Store: SamsungUtils buys, confirms and consumes. */
    public void samgsungPay(final String productId, String serverNo, final String extraData) {
        createOrder(productId, serverNo, extraData, new StorePurchase() {
            @Override
            public void buy(String orderId) {
                SamsungUtils.purchase(NorraVia.instance, storeSku(productId), orderId, extraData);
            }
        });
    }

    /** ONE store: OneStorePayPlugin buys, confirms and consumes. */
    public void oneStorePay(final String productId, String serverNo, final String extraData) {
        createOrder(productId, serverNo, extraData, new StorePurchase() {
            @Override
            public void buy(String orderId) {
                OneStorePayPlugin.INSTANCE.purchase(NorraVia.instance, storeSku(productId), orderId, extraData);
            }
        });
    }

    /** Makes the au market helper with the APP_AUKEY setting (the receipts' public key) and the app's package. */
    public void initAuBuy() {
        auMarketHelper = new AuMarketHelper();
        auMarketHelper.Init((String) NorraViaUtils.getInstance().getInitParams().get("APP_AUKEY"), NorraVia.instance.getPackageName());
    }

    /** null until initAuBuy. */
    public AuMarketHelper getAuMarketHelper() {
        return auMarketHelper;
    }

    /** Confirms the Samsung purchases owned and not yet consumed (after each login). */
    public void samsungCheckOrder() {
        SamsungUtils.checkOrder(NorraVia.instance);
    }
}
