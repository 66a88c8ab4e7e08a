package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.CreateLoginParams;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Server calls of the Google sign-in plugins (GoogleLoginPlugin, platform 5, and
 * GooglePlayLoginPlugin, platform 8). id, name and idToken are the Google account id, e-mail and
 * ID token. Login, link and unlink share the flows of LinkHttpClient and UnlinkHttpClient.
 */
public class GoogleHttpClient {
    private static GoogleHttpClient instance;

    public static GoogleHttpClient getInstance() {
        if (instance == null) {
            instance = new GoogleHttpClient();
        }
        return instance;
    }

    /**
     * The platform of the running Google sign-in: the LOGIN_PLATFORM the content activity was
     * started with, 8 for Play Games and 5 otherwise (also when no content activity exists).
     */
    private int googleType() {
        NorraViaContentActivity activity = NorraViaContentActivity.instance;
        if (activity != null && activity.getIntent() != null && activity.getIntent().getIntExtra("LOGIN_PLATFORM", 5) == 8) {
            return 8;
        }
        return 5;
    }

    private Map<String, Object> googleParams(String id, String name, String idToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("google_id", id);
        params.put("google_username", name);
        params.put("google_idToken", idToken);
        return params;
    }

    /**
     * createNew is "1" or "0", as the plugins send the stored isCreateNew flag.
     */
    public void service_device_create_login(String id, String name, String idToken, String deviceId, String createNew) {
        Map<String, Object> params = googleParams(id, name, idToken);
        params.put("deviceId", deviceId);
        params.put("createNew", createNew);
        LinkHttpClient.getInstance().createLogin(googleType(), "user/google_createlogin", params);
    }

    public void service_device_link(String id, String name, String idToken) {
        LinkHttpClient.getInstance().link("user/google_link", googleParams(id, name, idToken), name);
    }

    public void service_device_unlink(String id, String name, String idToken) {
        UnlinkHttpClient.getInstance().unlink("user/google_unlink", googleParams(id, name, idToken));
    }

    /**
     * Links the Google account to the account of oldUid/oldToken (the cached login pair), with the
     * flow and code mapping of service_facebook_re_link: on success that account logs in again with
     * 10004 and the link result comes from service_norravia_login. Code 1 gives 100210 with
     * LOGIN_PLATFORM, 2 100190, 3 100110, 5 100228, others -1.
     */
    public void service_device_relink(String id, String name, String idToken, String oldUid, String oldToken) {
        final int type = googleType();
        final Map<String, Object> linkResult = ToUnityResult.getInstance().linkResult();
        Map<String, Object> params = googleParams(id, name, idToken);
        params.put("uid", oldUid);
        params.put("token", oldToken);
        SdkClient.getInstance().post(HttpClient.getInstance().getBaseUrl() + "user/google_re_link", params, new SdkHttpCallback<CreateLoginParams>() {
            @Override
            public void onSuccess(CreateLoginParams result) {
                if (result == null) {
                    linkResult.put("R_CODE", 100404);
                } else if (result.getResult() == 0) {
                    HttpClient.getInstance().service_norravia_login(type, result.getUid(), result.getToken(), 10004);
                    return;
                } else if (result.getResult() == 1) {
                    linkResult.put("R_CODE", 100210);
                    linkResult.put("LOGIN_PLATFORM", type);
                } else if (result.getResult() == 2) {
                    linkResult.put("R_CODE", 100190);
                } else if (result.getResult() == 3) {
                    linkResult.put("R_CODE", 100110);
                } else if (result.getResult() == 5) {
                    linkResult.put("R_CODE", 100228);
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
}
