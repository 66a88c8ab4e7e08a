package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.utils.DeviceUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * App-level requests that need no login: the init code check, agreement texts (app/...) and the
 * server-side check of a Google purchase (pay/server_to_server). Each answers Unity once, except
 * getCode, whose reply is only logged.
 */
public class FacebookClient {

    /**
     * Gson bean of the app/agreement and app/shop_agreement replies.
     */
    static class Agreement {
        int result;
        String version;
        String url;
        String text;
    }

    private static String url(String path) {
        return HttpClient.getInstance().getBaseUrl() + path;
    }

    /**
     * Posts type and version to app/getCode at init. Nothing depends on the reply; its result
     * code is only logged.
     */
    public static void getCode(String type, String version) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("version", version);
        params.put("storeId", NorraViaUtils.getInstance().getPay_storeId());
        SdkClient.getInstance().post(url("app/getCode"), params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity result) {
                LogUtil.d("getCode：" + (result == null ? "null" : result.getResult()));
            }

            @Override
            public void onFailed(SdkException e) {
                LogUtil.d("getCode：" + e.getMessage());
            }
        });
    }

    /**
     * Fetches the user agreement for the app language and answers OnGetAgreementInfoNotify with
     * AGREEMENT_VERSION, AGREEMENT_URL and AGREEMENT_INFO (the text). Any non-zero server code
     * gives -1; a null body or a failed request 100404 with the three keys empty.
     */
    public static void getArgement() {
        final Map<String, Object> agreementResult = new HashMap<>();
        agreementResult.put("METHOD", "OnGetAgreementInfoNotify");
        agreementResult.put("R_CODE", 100404);
        agreementResult.put("AGREEMENT_VERSION", "");
        agreementResult.put("AGREEMENT_URL", "");
        agreementResult.put("AGREEMENT_INFO", "");
        Map<String, Object> params = new HashMap<>();
        params.put("storeId", NorraViaUtils.getInstance().getPay_storeId());
        params.put("language", DeviceUtils.getAppLanguage());
        SdkClient.getInstance().post(url("app/agreement"), params, new SdkHttpCallback<Agreement>() {
            @Override
            public void onSuccess(Agreement result) {
                if (result != null && result.result == 0) {
                    agreementResult.put("R_CODE", 0);
                    agreementResult.put("AGREEMENT_VERSION", result.version);
                    agreementResult.put("AGREEMENT_URL", result.url);
                    agreementResult.put("AGREEMENT_INFO", result.text);
                } else if (result != null) {
                    agreementResult.put("R_CODE", -1);
                }
                ToUnityResult.getInstance().setCallbackInfo(agreementResult);
            }

            @Override
            public void onFailed(SdkException e) {
                ToUnityResult.getInstance().setCallbackInfo(agreementResult);
            }
        });
    }

    /**
     * Fetches the shop agreement text stored under key (SHOP_AGREEMENT_1, ...). SHOP_AGREEMENT_3,
     * the under-age text, answers shopUnderAgeAgreement(1, text); other keys answer
     * shopAgreementResult() with R_CODE 0 and SHOP_AGREEMENT. A key the server does not know gives
     * -1; a null body or a failed request 100404.
     */
    public static void shopAgreement(final String key) {
        final boolean underAge = "SHOP_AGREEMENT_3".equals(key);
        Map<String, Object> params = new HashMap<>();
        params.put("key", key);
        params.put("storeId", NorraViaUtils.getInstance().getPay_storeId());
        params.put("language", DeviceUtils.getAppLanguage());
        SdkClient.getInstance().post(url("app/shop_agreement"), params, new SdkHttpCallback<Agreement>() {
            @Override
            public void onSuccess(Agreement result) {
                Map<String, Object> map;
                if (result != null && result.result == 0) {
                    if (underAge) {
                        map = ToUnityResult.getInstance().shopUnderAgeAgreement(1, result.text);
                    } else {
                        map = ToUnityResult.getInstance().shopAgreementResult();
                        map.put("R_CODE", 0);
                        map.put("SHOP_AGREEMENT", result.text);
                    }
                } else {
                    map = underAge ? ToUnityResult.getInstance().shopUnderAgeAgreement(0, "") : ToUnityResult.getInstance().shopAgreementResult();
                    map.put("R_CODE", result == null ? 100404 : -1);
                }
                ToUnityResult.getInstance().setCallbackInfo(map);
            }

            @Override
            public void onFailed(SdkException e) {
                Map<String, Object> map = underAge ? ToUnityResult.getInstance().shopUnderAgeAgreement(0, "") : ToUnityResult.getInstance().shopAgreementResult();
                map.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(map);
            }
        });
    }

    /**
     * Asks the server to check a Google purchase (its purchase token) against the order, and
     * answers OnServerToServerNotify with ORDERID and PRODUCTID. Server code 0 gives R_CODE 0, 1000
     * (access token not valid) 100140, other codes (unknown order, product or token) 200120; a
     * null body or a failed request 100404.
     */
    public static void GoogleServerToServer(String serverTag, String packageName, String productId, String orderId, String purchaseToken) {
        final Map<String, Object> s2sResult = new HashMap<>();
        s2sResult.put("METHOD", "OnServerToServerNotify");
        s2sResult.put("R_CODE", 100404);
        s2sResult.put("ORDERID", orderId);
        s2sResult.put("PRODUCTID", productId);
        Map<String, Object> params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("serverTag", serverTag);
        params.put("packageName", packageName);
        params.put("productId", productId);
        params.put("orderId", orderId);
        params.put("purchaseToken", purchaseToken);
        SdkClient.getInstance().post(url("pay/server_to_server"), params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity result) {
                if (result != null) {
                    s2sResult.put("R_CODE", result.getResult() == 0 ? 0 : result.getResult() == 1000 ? 100140 : 200120);
                }
                ToUnityResult.getInstance().setCallbackInfo(s2sResult);
            }

            @Override
            public void onFailed(SdkException e) {
                ToUnityResult.getInstance().setCallbackInfo(s2sResult);
            }
        });
    }
}
