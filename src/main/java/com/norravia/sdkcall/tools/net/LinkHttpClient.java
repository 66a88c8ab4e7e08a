package com.norravia.sdkcall.tools.net;

import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.CreateLoginParams;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Links a platform account to the logged-in account, and logs in with Amazon. Each link posts to
 * user/{platform}_link with the access token of the last login and answers Unity once through
 * linkResult(): R_CODE 0 with SOCAIL_NAME and ACCESS_TOKEN on success, 100404 for a null body or a
 * failed request. R_MSG is filled by setCallbackInfo from R_CODE.
 */
public class LinkHttpClient {
    private static LinkHttpClient instance;

    public static LinkHttpClient getInstance() {
        if (instance == null) {
            instance = new LinkHttpClient();
        }
        return instance;
    }

    /**
     * uid and token are the Facebook user id and access token; name is shown as SOCAIL_NAME.
     */
    public void service_facebook_link(String uid, String token, String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("facebook_uid", uid);
        params.put("facebook_token", token);
        params.put("facebook_username", name);
        link("user/facebook_link", params, name);
    }

    /**
     * uid and token are the pair account/yostar_auth_submit handed out for the account name.
     */
    public void service_yostar_link(String uid, String token, String account) {
        Map<String, Object> params = new HashMap<>();
        params.put("yostar_uid", uid);
        params.put("yostar_token", token);
        params.put("yostar_username", account);
        link("user/yostar_link", params, account);
    }

    public void service_twitter_link(String twitterId, String name, String authToken, String authSecret) {
        Map<String, Object> params = new HashMap<>();
        params.put("twitter_id", twitterId);
        params.put("twitter_username", name);
        params.put("twitter_authToken", authToken);
        params.put("twitter_authSecret", authSecret);
        link("user/twitter_link", params, name);
    }

    public void service_amazon_link(String amazonUserId, String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("amazon_uid", amazonUserId);
        params.put("amazon_username", name);
        link("user/amazon_link", params, name);
    }

    /**
     * Amazon create-or-login, the same flow as the Facebook variant with type 10: on success
     * service_norravia_login(10, uid, token) reports to Unity.
     */
    public void service_amazon_create_login(String amazonUserId, String name) {
        Boolean isCreateNew = (Boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false);
        Map<String, Object> params = new HashMap<>();
        params.put("amazon_uid", amazonUserId);
        params.put("amazon_username", name);
        params.put("deviceId", NorraVia.getInstance().getDeviceId(NorraVia.instance));
        params.put("createNew", isCreateNew ? 1 : 0);
        createLogin(10, "user/amazon_createlogin", params);
    }

    /**
     * Posts a link request with the current access token added. Server code 1 (the platform
     * account belongs to another account) maps to 100210, 2 (platform check failed) to 100190, 5
     * (this account is deleted) to 100228 and 1000 (access token not valid) to 100140; others
     * give -1.
     */
    void link(String path, Map<String, Object> params, final String name) {
        final Map<String, Object> linkResult = ToUnityResult.getInstance().linkResult();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        SdkClient.getInstance().post(HttpClient.getInstance().getBaseUrl() + path, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity result) {
                if (result == null) {
                    linkResult.put("R_CODE", 100404);
                } else if (result.getResult() == 0) {
                    linkResult.put("R_CODE", 0);
                    linkResult.put("SOCAIL_NAME", name);
                    linkResult.put("ACCESS_TOKEN", NorraViaUtils.getInstance().getAccessToken());
                } else if (result.getResult() == 1) {
                    linkResult.put("R_CODE", 100210);
                } else if (result.getResult() == 2) {
                    linkResult.put("R_CODE", 100190);
                } else if (result.getResult() == 5) {
                    linkResult.put("R_CODE", 100228);
                } else if (result.getResult() == 1000) {
                    linkResult.put("R_CODE", 100140);
                } else {
                    linkResult.put("R_CODE", -1);
                }
                ToUnityResult.getInstance().setCallbackInfo(linkResult);
            }

            @Override
            public void onFailed(SdkException e) {
                linkResult.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(linkResult);
            }
        });
    }

    /**
     * Create-or-login for a platform (Amazon 10, Google 5 or Play Games 8), with the code mapping
     * of service_divce_facebook_create_login: 1 to 100111, 2 to 100190, 3 to 100180, 1000 to
     * 100112, others -1 (also reported through client_info_submit). On success the success
     * platform is set and service_norravia_login(loginType, uid, token) reports to Unity.
     */
    void createLogin(final int loginType, final String path, Map<String, Object> params) {
        final Map<String, Object> loginResult = ToUnityResult.getInstance().loginResult(loginType);
        String channelId = NorraViaUtils.getInstance().getPay_storeId();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channelId", channelId);
        }
        SdkClient.getInstance().post(HttpClient.getInstance().getBaseUrl() + path, params, new SdkHttpCallback<CreateLoginParams>() {
            @Override
            public void onSuccess(CreateLoginParams result) {
                if (result == null) {
                    loginResult.put("R_CODE", 100404);
                } else if (result.getResult() == 0) {
                    NorraViaUtils.getInstance().getSp().put("isNew", result.getIsNew());
                    if (result.getIsNew() == 1) {
                        NorraVia.getInstance().setAiriUid(result.getUid());
                        NorraViaAnalyticsPlugin.getInstance().enventLogIn();
                    }
                    NorraViaUtils.getInstance().setLoginSuccessPlatfrom(loginType);
                    HttpClient.getInstance().service_norravia_login(loginType, result.getUid(), result.getToken());
                    return;
                } else if (result.getResult() == 1) {
                    loginResult.put("R_CODE", 100111);
                } else if (result.getResult() == 2) {
                    loginResult.put("R_CODE", 100190);
                } else if (result.getResult() == 3) {
                    loginResult.put("R_CODE", 100180);
                } else if (result.getResult() == 1000) {
                    loginResult.put("R_CODE", 100112);
                } else {
                    loginResult.put("R_CODE", -1);
                    HttpClient.getInstance().client_info_submit(false, path + " error code:" + result.getResult());
                }
                ToUnityResult.getInstance().setCallbackInfo(loginResult);
            }

            @Override
            public void onFailed(SdkException e) {
                loginResult.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(loginResult);
            }
        });
    }
}
