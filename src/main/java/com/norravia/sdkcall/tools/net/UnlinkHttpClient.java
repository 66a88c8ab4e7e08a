package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Removes a platform account from the logged-in account. Each unlink posts to
 * user/{platform}_unlink with the access token of the last login and answers Unity once through
 * unlinkResult(): R_CODE 0 with an empty SOCAIL_NAME on success, 100404 for a null body or a
 * failed request.
 */
public class UnlinkHttpClient {
    private static UnlinkHttpClient instance;

    public static UnlinkHttpClient getInstance() {
        if (instance == null) {
            instance = new UnlinkHttpClient();
        }
        return instance;
    }

    public void service_facebook_unlink(String uid, String token, String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("facebook_uid", uid);
        params.put("facebook_token", token);
        params.put("facebook_username", name);
        unlink("user/facebook_unlink", params);
    }

    public void service_yostar_unlink(String uid, String token, String account) {
        Map<String, Object> params = new HashMap<>();
        params.put("yostar_uid", uid);
        params.put("yostar_token", token);
        params.put("yostar_username", account);
        unlink("user/yostar_unlink", params);
    }

    public void service_twitter_unlink(String twitterId, String name, String authToken, String authSecret) {
        Map<String, Object> params = new HashMap<>();
        params.put("twitter_id", twitterId);
        params.put("twitter_username", name);
        params.put("twitter_authToken", authToken);
        params.put("twitter_authSecret", authSecret);
        unlink("user/twitter_unlink", params);
    }

    public void service_amazon_unlink(String amazonUserId, String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("amazon_uid", amazonUserId);
        params.put("amazon_username", name);
        unlink("user/amazon_unlink", params);
    }

    /**
     * Posts an unlink request with the current access token added. Server code 1 (that platform
     * account is not linked to this account) maps to 100112, 2 (platform check failed) to 100190
     * and 1000 (access token not valid) to 100140; others give -1.
     */
    void unlink(String path, Map<String, Object> params) {
        final Map<String, Object> unlinkResult = ToUnityResult.getInstance().unlinkResult();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        SdkClient.getInstance().post(HttpClient.getInstance().getBaseUrl() + path, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity result) {
                if (result == null) {
                    unlinkResult.put("R_CODE", 100404);
                } else if (result.getResult() == 0) {
                    unlinkResult.put("R_CODE", 0);
                } else if (result.getResult() == 1) {
                    unlinkResult.put("R_CODE", 100112);
                } else if (result.getResult() == 2) {
                    unlinkResult.put("R_CODE", 100190);
                } else if (result.getResult() == 1000) {
                    unlinkResult.put("R_CODE", 100140);
                } else {
                    unlinkResult.put("R_CODE", -1);
                }
                ToUnityResult.getInstance().setCallbackInfo(unlinkResult);
            }

            @Override
            public void onFailed(SdkException e) {
                unlinkResult.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(unlinkResult);
            }
        });
    }
}
