/*
 * Wraps the SDK backend's account endpoints in one lazily created instance that stores the base
 * URL and the device id. service_init_norravia sets up the preference store, the base URL and the
 * settings. Each login flow (guest device, Twitter, Facebook, yostar, migration code) posts its
 * credentials and, on server code 0, passes the returned uid and token to service_norravia_login.
 * That method runs user/login, caches account state in shared preferences, fires retention events,
 * fetches products, sets up the active payment store and reports to Unity. Every request fills a
 * result map from ToUnityResult with R_CODE, usually with R_MSG, and hands it to setCallbackInfo;
 * many unexpected server codes also post a diagnostic to app/client_info.
 */
package com.norravia.sdkcall.tools.net;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.Channel;
import com.norravia.sdkcall.tools.entity.CreateLoginParams;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.entity.LoginResult;
import com.norravia.sdkcall.tools.entity.Platform;
import com.norravia.sdkcall.tools.entity.TanscodeRequestParams;
import com.norravia.sdkcall.tools.entity.YostarParams;
import com.norravia.sdkcall.tools.plugin.AppEvents.AiHelpPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.RemoteConfigPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.FacebookPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.amazon.AmazonIapManager;
import com.norravia.sdkcall.tools.plugin.PayEvent.samsung.SamsungUtils;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.DeviceUtils;
import com.norravia.sdkcall.tools.utils.GsonUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.SharedPreferencesHelper;
import com.norravia.sdkcall.tools.utils.ToastUtils;
import com.norravia.sdkcall.volley.LogTool;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;
import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One process-wide object, so baseUrl, deviceId and the params body map are shared by every
 * caller; all endpoint URLs are built by appending a path to baseUrl, so initSDK (or
 * service_init_norravia) must have run before any request method.
 */
public class HttpClient {
    /**
     * Read once in the constructor and reused by service_device_create and the Twitter and
     * Facebook create-login calls, while service_yostar_create_login and the login body re-read
     * the device id on each call.
     */
    private String deviceId;
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static HttpClient instance;


    private HttpClient() {
        // The device id comes from the NorraVia singleton at construction time only; later device
        // id changes do not reach this field.
        deviceId = NorraVia.getInstance().getDeviceId(NorraVia.instance);
        LogUtil.e("HttpClient:" + deviceId);

    }

    /**
     * Null until initSDK runs; afterwards it always ends with a slash, so paths such as user/login
     * are appended with no separator.
     */
    private String baseUrl;

    private Map<String, Object> headers;
    /**
     * Body of the most recent request; each request method assigns a fresh map here before
     * posting, and the callbacks never read it back.
     */
    private Map<String, Object> params;

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static HttpClient getInstance() {
        if (null == instance) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Clears both cached credential pairs, the quick-login pair (login_token, login_uid) and the
     * device pair (device_token, device_uid): each key is overwritten with an empty string and
     * then removed. Called only when a deleted device account has passed its reborn deadline.
     */
    private void rmUser() {
        LogUtil.e("删除账号信息");
        NorraViaUtils.getInstance().getSp().put("login_token", "");
        NorraViaUtils.getInstance().getSp().put("login_uid", "");
        NorraViaUtils.getInstance().getSp().put("device_token", "");
        NorraViaUtils.getInstance().getSp().put("device_uid", "");
        NorraViaUtils.getInstance().getSp().remove("login_token");
        NorraViaUtils.getInstance().getSp().remove("login_uid");
        NorraViaUtils.getInstance().getSp().remove("device_token");
        NorraViaUtils.getInstance().getSp().remove("device_uid");
    }

    /**
     * Logs each argument as a separate info line under the OkHttpClientRequest tag.
     */
    private void syso(String... str) {
        for (String s : str) {
            Log.i("OkHttpClientRequest", s + "\n");
        }
    }

    /**
     * Posts a diagnostic record to app/client_info. user_info is a JSON string built from
     * device_id and, when showUid is true, the current user id; the LinkedHashMap keeps device_id
     * first in that string. The response is only logged, so nothing here ever reaches Unity. The
     * create-login callers pass false and the callers that run after a login pass true.
     */
    public void client_info_submit(boolean showUid, String info) {
        Map<String, Object> client = new LinkedHashMap<>();
        client.put("device_id", NorraVia.getInstance().getDeviceId(NorraVia.instance));
        if (showUid) client.put("user_id", NorraVia.getInstance().getAiriUid());
        String user_info = GsonUtils.gsonToString(client);
        Map<String, Object> clientInfo = new HashMap<>();
        clientInfo.put("user_info", user_info);
        clientInfo.put("device_type", "android");
        clientInfo.put("info", info);
        // baseUrl is read when the method runs, so the diagnostic goes to whatever base URL
        // initSDK stored last.
        final String url = baseUrl + "app/client_info";
        SdkClient.getInstance().post(url, clientInfo, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity result) {
                LogUtil.d("client_info_submit：" + result.getResult());
            }

            @Override
            public void onFailed(SdkException e) {
                LogUtil.d("client_info_submit：" + e.getMessage());
            }
        });
    }

    /**
     * Called after a successful user/login with the new access token. Fetching the FCM
     * registration token is asynchronous, so the push-token submit always happens after this
     * method has returned, inside the listener.
     */
    public void fcm_token_set(final String accessToken) {
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // A failed token fetch ends here with only a log line; nothing is
                            // submitted and the caller is not told.
                            if (!task.isSuccessful()) {
                                LogUtil.e("Fetching FCM registration token failed: " + task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();

                            LogUtil.i("Fetching FCM: " + token);

                            // Both values must be non-empty; for example, an empty accessToken
                            // from the login response skips the submit even when an FCM token
                            // exists.
                            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(accessToken)) {
                                LogUtil.d("fcm_token_set：" + accessToken + " | " + token);
                                return;
                            }
                            Map<String, Object> fcmToken = new HashMap<>();
                            fcmToken.put("accessToken", accessToken);
                            fcmToken.put("deviceType", "android");
                            fcmToken.put("pushToken", token);

                            String url = baseUrl + "user/push_token_submit";

                            SdkClient.getInstance().post(url, fcmToken, new SdkHttpCallback<DeviceCrateEntity>() {
                                @Override
                                public void onSuccess(DeviceCrateEntity result) {
                                    LogUtil.d("fcm_token_set：" + result.getResult());
                                    // Codes 0 and 1000 are both accepted here; any other code
                                    // triggers a client_info_submit diagnostic that includes the
                                    // code.
                                    if (result.getResult() != 0 && result.getResult() != 1000) {
                                        HttpClient.getInstance().client_info_submit(true, "user/birth_set error code:" + result.getResult());
                                    }
                                }

                                @Override
                                public void onFailed(SdkException e) {
                                    LogUtil.d("fcm_token_set：" + e.getMessage());
                                }
                            });

                        }
                    });
        } catch (Throwable t) {
            // Any throwable raised while starting the token fetch, for example when Firebase is
            // not set up, becomes an empty log line so that the caller continues.
            LogUtil.e("");
        }
    }

    /**
     * Returns the normalised URL stored by initSDK, or null before it has run.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Stores the base URL with a trailing slash: "sdk" becomes "sdk/" and "sdk/" is kept
     * unchanged. _baseUrl must not be null, since endsWith would throw.
     */
    public void initSDK(String _baseUrl) {

        if (_baseUrl.endsWith("/")) {
            this.baseUrl = _baseUrl;
        } else {
            this.baseUrl = _baseUrl + "/";
        }
    }


    //login_type
    //0:游客
    //1:MIGRATION_LOGIN
    //2:TWITTER_LOGIN
    //3:FACEBOOK_LOGIN
    //4:YOSTARS_LOGIN
    //5:GOOGLE

    public void service_norravia_login(final int login_type, String uid, String token) {
        // Passes 999999 as resultType; any value other than 10004 takes the plain-login path in
        // the overload below, so this variant sends a login result rather than a link result.
        service_norravia_login(login_type, uid, token, 999999);
    }

    /**
     * Shared last step of every create-login and re-link flow. The uid and token are stored as the
     * quick-login pair and the uid becomes the current user before the request is sent, so they
     * are written even when the login then fails. resultType 10004 switches both the Unity
     * template and the success branch to link mode. Every outcome reaches Unity exactly once: once
     * at the end of onSuccess, or once in onFailed.
     */
    public void service_norravia_login(final int login_type, String uid, String token, int resultType) {
        LogUtil.e("service_norravia_login : - - - - - uid:" + uid + " -  token :" + token);

        try {
            // Fetches the FCM token for the analytics plugin in parallel with the login request;
            // this neither delays nor affects the login outcome.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                LogUtil.e("Fetching FCM registration token failed: " + task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();

                            NorraViaAnalyticsPlugin.getInstance().pushToken(token);

                        }
                    });
        } catch (Throwable t) {
            LogUtil.e("");
        }
        // destroy and reborn read these same keys later, and a server code 1 below calls
        // clearLogin on the same preference store.
        NorraViaUtils.getInstance().getSp().put("login_token", token);
        NorraViaUtils.getInstance().getSp().put("login_uid", uid);

        NorraVia.getInstance().setAiriUid(uid);

        String loginUrl = baseUrl + "user/login";
        // The template starts as the login map for login_type and is replaced by the link map for
        // 10004; finalMap_loginResult exists because the anonymous callback needs an effectively
        // final reference.
        Map<String, Object> loginResult = ToUnityResult.getInstance().loginResult(login_type);
        if (resultType == 10004) {
            loginResult = ToUnityResult.getInstance().linkResult();
        }
        Map finalMap_loginResult = loginResult;

        // A fresh body map replaces the shared field; inside onSuccess a local String named params
        // shadows this field.
        params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("deviceId", NorraVia.getInstance().getDeviceId(NorraVia.instance));
        params.put("platform", "android");

        SdkClient.getInstance().post(loginUrl, params, new SdkHttpCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // A null parsed response skips every branch below and reports 100404.
                if (result != null) {
                    // Server code 0 runs these steps in order: push-token submit, login cache
                    // save, retention events, language event, storing the response, product fetch
                    // with store setup, then the Unity fields for the login or link result.
                    if (result.getResult() == 0) {
                        //拉取 FCM TOKEN 并上报
                        fcm_token_set(result.getAccessToken());

                        // The cache combines the linked account names from the response with the
                        // platform recorded earlier by setLoginSuccessPlatfrom in the create-login
                        // callers; loginSave persists it.
                        LoginCache loginCache = new LoginCache();
                        loginCache.login_facebook = result.getFacebook_username();
                        loginCache.login_google = result.getGoogle_username();
                        loginCache.login_platfrom = NorraViaUtils.getInstance().getSuccessPlatfrom();
                        loginCache.login_twitter = result.getTwitter_username();
                        loginCache.login_uid = uid;
                        loginCache.login_yostar = result.getYostar_username();
                        loginCache.login_amazon = result.getAmazon_username();
                        loginCache.loginSave();

                        //写入配置  上传留存数据
                        NorraVia.getInstance().setAiriUid(uid);
                        // The day stamp uses the pattern yyyyMMdd in the device's default time
                        // zone, and it is compared with equals against the getDayTime results, so
                        // both sides must use the same form.
                        String currentTimeStamp = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis());

                        // Both upload flags default to true and each is set to false right after
                        // its event fires, so each retention event is sent at most once per
                        // preference store.
                        Boolean upload2d = (Boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("upload_2D", true);
                        Boolean upload7d = (Boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("upload_7D", true);
                        // Computed from the stored retention day with offsets 1 and 7; when no day
                        // is stored yet, these values go unused because the branch below only
                        // records today.
                        String retentionDay2 = NorraViaUtils.getInstance().getDayTime((String) NorraViaUtils.getInstance().getSp().getSharedPreference("retention", ""), 1);
                        String retentionDay7 = NorraViaUtils.getInstance().getDayTime((String) NorraViaUtils.getInstance().getSp().getSharedPreference("retention", ""), 7);

                        LogUtil.e(retentionDay2 + " ... " + retentionDay7);
                        //因为2d 和 7d 的event需要时间判断 所以在此整合进同一个时间内  计数器
                        if (TextUtils.isEmpty((String) NorraViaUtils.getInstance().getSp().getSharedPreference("retention", ""))) {
                            NorraViaUtils.getInstance().getSp().put("retention", currentTimeStamp);
                        } else {
                            if (currentTimeStamp.equals(retentionDay2)) {
                                if (upload2d) {
                                    NorraViaAnalyticsPlugin.getInstance().retention_2d();
                                    NorraViaUtils.getInstance().getSp().put("upload_2D", false);
                                } else {
                                    LogUtil.e("此设备次日留存已经匹配.");
                                }
                            }
                            if (currentTimeStamp.equals(retentionDay7)) {
                                if (upload7d) {
                                    NorraViaAnalyticsPlugin.getInstance().retention_7d();
                                    NorraViaUtils.getInstance().getSp().put("upload_7D", false);
                                } else {
                                    LogUtil.e("此设备七日留存已经匹配.");
                                }
                            }
                        }

                        // Reports the app language as a sys_language user event whose JSON body
                        // holds a single language_code key.
                        Map langMap = new HashMap<>();
                        langMap.put("language_code", DeviceUtils.getAppLanguage());
                        String params = NorraViaUtils.getInstance().getGs().toJson(langMap);
                        NorraVia.SDKUserEventUpload("sys_language", params);

                        // Stored before the product fetch and the Unity callback below run.
                        NorraViaUtils.getInstance().setLoginResult(result);
                        //拉取商品
                        PayHttpClient.getInstance().service_get_product(new PayHttpClient.PurchaseCallback() {
                            @Override
                            public void onSuccess(Purchase purchases) {
                                if (NorraViaUtils.getInstance().getPay_storeId().equals("au")) {
                                    //在此做 au 支付初始化
                                    if (PayPlugin.getInstance().getAuMarketHelper() == null && NorraViaUtils.getInstance().getInitParams().get("APP_AUKEY") != null) {
                                        PayPlugin.getInstance().initAuBuy();
                                    }
                                } else if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                                    //Amazon 支付，登录成功之后拉取购买更新
                                    PurchasingService.getPurchaseUpdates(false);
                                } else {
                                    //在此进行Google 支付初始化
                                    GooglePayUtils.INSTANCE.initGooglePay();
                                }
                            }

                            @Override
                            public void onFailure(int errorCode) {

                            }
                        }, 10001);
                        // A plain login records login_type as both the current and the successful
                        // platform before filling the full result fields; the link branch changes
                        // neither value.
                        if (resultType != 10004) {
                            NorraViaUtils.getInstance().setLoginPlatfrom(login_type);
                            NorraViaUtils.getInstance().setLoginSuccessPlatfrom(login_type);
                            finalMap_loginResult.put("R_CODE", 0);
                            finalMap_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                            finalMap_loginResult.put("SDK_NAME", result.getYostar_username());
                            finalMap_loginResult.put("FACEBOOK_NAME", result.getFacebook_username());
                            finalMap_loginResult.put("TWITTER_NAME", result.getTwitter_username());
                            finalMap_loginResult.put("GOOGLE_EMAIL", result.getGoogle_username());
                            finalMap_loginResult.put("ACCESS_TOKEN", result.getAccessToken());
                            finalMap_loginResult.put("MIGRATIONCODE", result.getTranscode());
                            finalMap_loginResult.put("AMAZON_NAME", result.getAmazon_username());
                            finalMap_loginResult.put("CHANNEL_ID", Channel.getIndex(result.getChannelId()));

                        } else {
                            // 绑定情况，通知Unity
                            finalMap_loginResult.put("R_CODE", 0);
                            // The SOCAIL_NAME key depends on getLoginPlatfrom, which this branch
                            // does not set. Values 3, 2 and 4 pick the Facebook, Twitter and
                            // yostar names; 5 and 8 both pick the Google name; any other value
                            // adds no SOCAIL_NAME.
                            if (NorraViaUtils.getInstance().getLoginPlatfrom() == 3) {
                                finalMap_loginResult.put("SOCAIL_NAME", result.getFacebook_username());
                            }
                            if (NorraViaUtils.getInstance().getLoginPlatfrom() == 2) {
                                finalMap_loginResult.put("SOCAIL_NAME", result.getTwitter_username());
                            }
                            if (NorraViaUtils.getInstance().getLoginPlatfrom() == 4) {
                                finalMap_loginResult.put("SOCAIL_NAME", result.getYostar_username());
                            }
                            if (NorraViaUtils.getInstance().getLoginPlatfrom() == 5) {
                                finalMap_loginResult.put("SOCAIL_NAME", result.getGoogle_username());
                            }
                            if (NorraViaUtils.getInstance().getLoginPlatfrom() == 8) {
                                finalMap_loginResult.put("SOCAIL_NAME", result.getGoogle_username());
                            }
                            finalMap_loginResult.put("ACCESS_TOKEN", result.getAccessToken());
                        }
                        // When the current platform is guest (0), the linked names are also kept
                        // under the SHARED_DEVICE_* keys; a link keeps whatever platform the last
                        // plain login stored.
                        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 0) {
                            NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_TWITTER_NAME", result.getTwitter_username());
                            NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_FACEBOOK_NAME", result.getFacebook_username());
                            NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_YOSTAR_NAME", result.getYostar_username());
                            NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_AMAZON_NAME", result.getAmazon_username());
                        }
                        // On Samsung stores the pending orders are checked again after every
                        // successful login or link.
                        if (NorraViaUtils.getInstance().getPay_storeId().contains("samsung")) {
                            PayPlugin.getInstance().samsungCheckOrder();
                        }
                    } else if (result.getResult() == 1) {

                        // Codes 1 to 4 map to a different R_CODE for a link (10004) than for a
                        // login; for example, code 3 gives 100115 for a link and 100100 for a
                        // login. Only code 1 also calls clearLogin on the preferences.
                        if (resultType == 10004) {
                            finalMap_loginResult.put("R_CODE", 100113);
                        } else {
                            finalMap_loginResult.put("R_CODE", 100110);
                        }
                        NorraViaUtils.getInstance().getSp().clearLogin();
                    } else if (result.getResult() == 2) {
                        if (resultType == 10004) {
                            finalMap_loginResult.put("R_CODE", 100114);
                        } else {
                            finalMap_loginResult.put("R_CODE", 100120);
                        }
                    } else if (result.getResult() == 3) {
                        if (resultType == 10004) {
                            finalMap_loginResult.put("R_CODE", 100115);
                        } else {
                            finalMap_loginResult.put("R_CODE", 100100);
                        }
                    } else if (result.getResult() == 4) {
                        if (resultType == 10004) {
                            finalMap_loginResult.put("R_CODE", 100116);
                        } else {
                            finalMap_loginResult.put("R_CODE", 100130);
                        }
                    } else if (result.getResult() == 5) {
                        // 提示本账号已删除
                        finalMap_loginResult.put("R_CODE", 100233);
                        // Code 5 passes the reborn deadline string to Unity unchanged; it must be
                        // a decimal millisecond count, because Long.parseLong below throws on
                        // anything else.
                        finalMap_loginResult.put("R_DELETETIME", result.getReborn_before_ms());
                        // The deadline and the current time both pass through the same
                        // second-level format before Timestamp.valueOf, so milliseconds are
                        // dropped. For example, a deadline 900 ms later than now but in the same
                        // second does not count as before now, and the account data is kept.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date();
                        date.setTime(Long.parseLong(result.getReborn_before_ms()));
                        Timestamp dele_date = Timestamp.valueOf(sdf.format(date));
                        date.setTime(System.currentTimeMillis());
                        Timestamp nowdate = Timestamp.valueOf(sdf.format(date));
                        // Credentials are dropped only after the deadline has passed; before that
                        // they stay cached, so service_reborn can still send the quick-login pair.
                        if (dele_date.before(nowdate)) {//比较前者是否小于后者 小于 为 true 操作时间已过
                            LogUtil.e("到了最后删除期，此账号完全删除，不可找回。");
                            // If the deleted uid is the device account, both credential pairs are
                            // cleared through rmUser; for any other uid only the quick-login pair
                            // is removed, and the device pair stays.
                            if (uid.equals(NorraViaUtils.getInstance().getSp().getSharedPreference("device_uid", ""))) {
                                rmUser();
                            } else {
                                LogUtil.e("删除快速登陆缓存");
                                NorraViaUtils.getInstance().getSp().remove("login_token");
                                NorraViaUtils.getInstance().getSp().remove("login_uid");
                            }

                        }
                    } else if (result.getResult() == 6) {
                        // Code 6 is reported as 100234 with no diagnostic and no credential
                        // change.
                        finalMap_loginResult.put("R_CODE", 100234);
                    } else {
                        // Any other code gives -1 and posts a client_info diagnostic that includes
                        // the code and the user id.
                        finalMap_loginResult.put("R_CODE", -1);
                        HttpClient.getInstance().client_info_submit(true, "user/login error code:" + result.getResult());
                    }
                } else {
                    finalMap_loginResult.put("R_CODE", 100404);
                }

                // Every onSuccess branch falls through to this single dispatch, whichever R_CODE
                // was set.
                ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);

            }

            @Override
            public void onFailed(SdkException e) {
                // A transport failure gives the same 100404 as a null response; no R_MSG is added
                // on this path.
                finalMap_loginResult.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
            }
        });
    }

    /**
     * 设置用户生日 user/birth_set
     */
    public void service_birth_set(String birth) {
        // Sends the birth value unchanged together with the current access token. Codes 0, 1, 2
        // and 1000 map to 0, 100160, 100170 and 100140; every branch sets R_MSG from the same
        // code, and unknown codes also post a diagnostic.
        Map birthResult = ToUnityResult.getInstance().birthRsult();
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("birth", birth);
        String url = baseUrl + "user/birth_set";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity result) {
                if (result == null) {
                    birthResult.put("R_CODE", 100404);
                    birthResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(birthResult);
                } else {
                    if (result.getResult() == 0) {
                        birthResult.put("R_CODE", 0);
                        birthResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        ToUnityResult.getInstance().setCallbackInfo(birthResult);
                    } else if (result.getResult() == 1) {
                        birthResult.put("R_CODE", 100160);
                        birthResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100160));
                        ToUnityResult.getInstance().setCallbackInfo(birthResult);
                    } else if (result.getResult() == 2) {
                        birthResult.put("R_CODE", 100170);
                        birthResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100170));
                        ToUnityResult.getInstance().setCallbackInfo(birthResult);
                    } else if (result.getResult() == 1000) {
                        birthResult.put("R_CODE", 100140);
                        birthResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                        ToUnityResult.getInstance().setCallbackInfo(birthResult);
                    } else {
                        birthResult.put("R_CODE", -1);
                        birthResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(birthResult);
                        HttpClient.getInstance().client_info_submit(true, "user/birth_set error code:" + result.getResult());
                    }
                }
            }

            @Override
            public void onFailed(SdkException e) {
                birthResult.put("R_CODE", 100404);
                birthResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(birthResult);
            }
        });
    }


    /**
     * 删除账号 user/destroy
     */
    public void service_destroy() {
        // Sends the cached quick-login pair; if service_norravia_login has not stored one, uid and
        // token go out as empty strings.
        service_account_state("user/destroy", ToUnityResult.getInstance().deleteResult(), "delete account success.");
    }

    /**
     * 恢复账号 user/reborn
     */
    public void service_reborn() {
        // Restores an account deleted by service_destroy while its reborn deadline has not
        // passed. Sends the cached quick-login pair, which login keeps even when it answers 5,
        // plus the current access token. Server code 1 maps to 100110 and 2 (not deleted) to
        // 100229; other codes give -1.
        service_account_state("user/reborn", ToUnityResult.getInstance().rebornResult(), "reborn account success.");
    }

    /**
     * Posts the cached quick-login pair and the access token to path (user/destroy or
     * user/reborn) and answers Unity through resultMap, with successMsg on server code 0.
     */
    private void service_account_state(final String path, final Map resultMap, final String successMsg) {
        // Both keys default to an empty string when absent; service_norravia_login writes them
        // before its user/login request.
        String login_token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        String login_uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        params = new HashMap<>();
        params.put("uid", login_uid);
        params.put("token", login_token);
        // The access token is read at call time, so it is the one from the latest login response.
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());

        // path is appended unchanged, so callers pass it without a leading slash, matching the
        // slash that initSDK adds to baseUrl.
        String url = baseUrl + path;

        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity result) {
                // Only code 0 and transport failures set R_MSG; codes 1, 2 and the rest send
                // R_CODE alone.
                if (result != null) {
                    if (result.getResult() == 0) {
                        resultMap.put("R_CODE", 0);
                        resultMap.put("R_MSG", successMsg);
                    } else if (result.getResult() == 1) {
                        resultMap.put("R_CODE", 100110);
                    } else if (result.getResult() == 2) {
                        resultMap.put("R_CODE", 100229);
                    } else {
                        resultMap.put("R_CODE", -1);
                    }
                } else {
                    // A null response also posts a diagnostic labelled with the path, for example
                    // "user/destroy error code:null".
                    resultMap.put("R_CODE", 100404);
                    HttpClient.getInstance().client_info_submit(true, path + " error code:null");
                }
                ToUnityResult.getInstance().setCallbackInfo(resultMap);
            }

            @Override
            public void onFailed(SdkException e) {
                resultMap.put("R_CODE", 100404);
                resultMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(resultMap);
            }
        });
    }

    /**
     * Creates or fetches the guest account for this device. On success the device pair is cached
     * and service_norravia_login sends the result to Unity; this method itself only sends the error
     * cases below.
     */
    public void service_device_create() {

        // The guest template is created here, but on success this map is not sent;
        // service_norravia_login builds and sends its own map.
        final Map loginResult = ToUnityResult.getInstance().loginResult(0);
        params = new HashMap<>();
        // Uses the device id cached when the singleton was constructed.
        params.put("deviceId", this.deviceId);
        String channelId = NorraViaUtils.getInstance().getPay_storeId();
        // channelId is the raw store id and is added only when it is non-empty, the same rule as
        // in the other create-login calls.
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channelId", channelId);
        }
        String deviceCreateUrl = this.baseUrl + "user/create";
        LogUtil.e("deviceCreateUrl:" + deviceCreateUrl + ",deviceId:" + this.deviceId);
        // this.params is read at this moment, so it is the map built just above.
        SdkClient.getInstance().post(deviceCreateUrl, this.params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity result) {
                if (result == null) {
                    loginResult.put("R_CODE", 100404);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    return;
                }
                // Code 0 caches the device pair and the isNew flag, sets the current uid, records
                // DEVICE as the successful platform and, for a new account (isNew 1), fires the
                // login event before logging in with type 0.
                if (result.getResult() == 0) {
                    NorraViaUtils.getInstance().getSp().put("device_token", result.getToken());
                    NorraViaUtils.getInstance().getSp().put("device_uid", result.getUid());
                    NorraViaUtils.getInstance().getSp().put("isNew", result.getIsNew());
                    NorraVia.getInstance().setAiriUid(result.getUid());
                    NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.DEVICE.getIndex());
                    if (result.getIsNew() == 1) {
                        NorraViaAnalyticsPlugin.getInstance().enventLogIn();
                    }
                    service_norravia_login(0, result.getUid(), result.getToken());
                } else if (result.getResult() == 1) {
                    loginResult.put("R_CODE", 100100);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100100));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                } else {
                    loginResult.put("R_CODE", -1);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    HttpClient.getInstance().client_info_submit(false, "user/create error code:" + result.getResult());
                }
            }

            @Override
            public void onFailed(SdkException e) {
                loginResult.put("R_CODE", 100404);
                loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(loginResult);
            }
        });
    }

    /**
     * Twitter create-or-login. On success the returned pair goes to service_norravia_login with
     * type 2, which reports to Unity. The other codes are mapped here: 1 to 100111, 2 to 100190, 3
     * to 100180 and 1000 to 100112.
     */
    public void service_device_twitter_create_login(String user_id, String user_name, String authToken, final String authSecret) {

        // The isCreateNew preference defaults to false, so an unset preference sends createNew 0
        // and a stored true sends 1.
        Boolean isCreateNew = (Boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false);
        int create_new = 0;
        if (isCreateNew) {
            create_new = 1;
        } else {
            create_new = 0;
        }
        final Map loginResult = ToUnityResult.getInstance().loginResult(2);
        params = new HashMap<>();
        params.put("twitter_id", user_id);
        params.put("twitter_username", user_name);
        params.put("twitter_authToken", authToken);
        params.put("twitter_authSecret", authSecret);
        params.put("deviceId", this.deviceId);
        params.put("createNew", create_new);
        String channelId = NorraViaUtils.getInstance().getPay_storeId();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channelId", channelId);
        }
        String url = this.baseUrl + "user/twitter_createlogin";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CreateLoginParams>() {
            @Override
            public void onSuccess(CreateLoginParams loginParams) {
                if (loginParams == null) {
                    loginResult.put("R_CODE", 100404);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                } else {

                    // Code 0 stores isNew and, for a new account, sets the current uid and fires
                    // the login event before the login request starts, so the event sees the new
                    // uid.
                    if (loginParams.getResult() == 0) {
                        NorraViaUtils.getInstance().getSp().put("isNew", loginParams.getIsNew());
                        if (loginParams.getIsNew() == 1) {
                            NorraVia.getInstance().setAiriUid(loginParams.getUid());
                            NorraViaAnalyticsPlugin.getInstance().enventLogIn();
                        }
                        NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.TWITTER.getIndex());
                        service_norravia_login(2, loginParams.getUid(), loginParams.getToken());
                    } else if (loginParams.getResult() == 1) {
                        loginResult.put("R_CODE", 100111);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100111));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (loginParams.getResult() == 2) {
                        loginResult.put("R_CODE", 100190);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (loginParams.getResult() == 3) {
                        loginResult.put("R_CODE", 100180);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100180));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (loginParams.getResult() == 1000) {
                        loginResult.put("R_CODE", 100112);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else {
                        loginResult.put("R_CODE", -1);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                        // Unknown codes post a diagnostic without the user id, because the create
                        // call has not confirmed an account.
                        HttpClient.getInstance().client_info_submit(false, "user/twitter_createlogin error code:" + loginParams.getResult());
                    }
                }
            }

            @Override
            public void onFailed(SdkException e) {
                loginResult.put("R_CODE", 100404);
                loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(loginResult);
            }
        });
    }

    /**
     * Facebook 账号创建并登录
     */
    public void service_divce_facebook_create_login(String user_id, String token) {

        // Same flow and code mapping as the Twitter variant, with type 3. Here
        // service_norravia_login is started before the new-account uid and event are set.
        Boolean isCreateNew = (Boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false);
        int create_new = 0;
        if (isCreateNew) {
            create_new = 1;
        } else {
            create_new = 0;
        }
        // The template uses Facebook's type 3 and is sent only for error codes; success is
        // reported by service_norravia_login.
        final Map loginResult = ToUnityResult.getInstance().loginResult(3);
        params = new HashMap<>();
        params.put("facebook_uid", user_id);
        params.put("facebook_token", token);
        params.put("deviceId", this.deviceId);
        params.put("createNew", create_new);
        String channelId = NorraViaUtils.getInstance().getPay_storeId();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channelId", channelId);
        }
        String url = this.baseUrl + "user/facebook_createlogin";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CreateLoginParams>() {
            @Override
            public void onSuccess(CreateLoginParams loginParams) {
                if (loginParams == null) {
                    loginResult.put("R_CODE", 100404);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                } else {

                    if (loginParams.getResult() == 0) {
                        NorraViaUtils.getInstance().getSp().put("isNew", loginParams.getIsNew());
                        NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.FACEBOOK.getIndex());
                        // This login request is started before the isNew block below runs, so the
                        // event call happens while user/login is still in flight.
                        service_norravia_login(3, loginParams.getUid(), loginParams.getToken());
                        if (loginParams.getIsNew() == 1) {
                            NorraVia.getInstance().setAiriUid(loginParams.getUid());
                            NorraViaAnalyticsPlugin.getInstance().enventLogIn();
                        }
                    } else if (loginParams.getResult() == 1) {
                        loginResult.put("R_CODE", 100111);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100111));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (loginParams.getResult() == 2) {
                        loginResult.put("R_CODE", 100190);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (loginParams.getResult() == 3) {
                        loginResult.put("R_CODE", 100180);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100180));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (loginParams.getResult() == 1000) {
                        loginResult.put("R_CODE", 100112);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else {
                        loginResult.put("R_CODE", -1);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                        HttpClient.getInstance().client_info_submit(false, "user/facebook_createlogin error code:" + loginParams.getResult());
                    }
                }
            }

            @Override
            public void onFailed(SdkException e) {
                loginResult.put("R_CODE", 100404);
                loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(loginResult);
            }
        });

    }

    /**
     * Links Facebook to the device account, authenticating with the cached device uid/token rather
     * than the login pair. On success the account is logged in again with 10004, so the link
     * result comes from service_norravia_login. Code 1 gives 100210 with LOGIN_PLATFORM 3, and code
     * 5 gives 100228.
     */
    public void service_facebook_re_link(String user_id, String token) {

        // The link template is sent only on error codes; on success service_norravia_login with
        // 10004 builds and sends its own link map.
        final Map loginResult = ToUnityResult.getInstance().linkResult();
        params = new HashMap<>();
        params.put("uid", NorraViaUtils.getInstance().getDeviceUid());
        params.put("token", NorraViaUtils.getInstance().getDeviceToken());
        params.put("facebook_uid", user_id);
        params.put("facebook_token", token);
        String url = this.baseUrl + "user/facebook_re_link";

        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CreateLoginParams>() {
            @Override
            public void onSuccess(CreateLoginParams result) {
                if (result == null) {
                    loginResult.put("R_CODE", 100404);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                } else {
                    if (result.getResult() == 0) {
                        // The returned pair replaces the quick-login pair inside
                        // service_norravia_login, so later logins use the linked account.
                        service_norravia_login(3, result.getUid(), result.getToken(), 10004);
                    } else if (result.getResult() == 1) {
                        loginResult.put("R_CODE", 100210);
                        loginResult.put("LOGIN_PLATFORM", 3);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (result.getResult() == 2) {
                        loginResult.put("R_CODE", 100190);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (result.getResult() == 3) {
                        // Code 2 gives 100190 and code 3 gives 100110; the Twitter and yostar
                        // re-link calls use the same mapping.
                        loginResult.put("R_CODE", 100110);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (result.getResult() == 5) {
                        loginResult.put("R_CODE", 100228);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else {
                        loginResult.put("R_CODE", -1);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    }
                }
            }

            @Override
            public void onFailed(SdkException e) {
                loginResult.put("R_CODE", 100404);
                loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(loginResult);
            }
        });

    }

    /**
     * 在此初始化SDK，判断后台SDK是在运行状态
     * SDK_URL SDK地址链接
     * currentStoreId 当前平台
     * showLog 是否显示Log信息
     */
    public void service_init_norravia(String SDK_URL, final String currentStoreId, final boolean showLog) {

        // This must run before every other call that uses getSp, because it creates the
        // norravia_shared preference store they all read.
        NorraViaUtils.getInstance().setSp(new SharedPreferencesHelper(NorraVia.instance, "norravia_shared"));
        NorraViaUtils.getInstance().setLogger(showLog);

        //把当前平台写入本地
        NorraViaUtils.getInstance().setPay_storeId(currentStoreId);

        NorraViaUtils.getInstance().setBaseUrl(SDK_URL);

        // Normalises the URL into baseUrl; the request URL below is read from this.baseUrl, which
        // is the same field when this method runs on the singleton.
        HttpClient.getInstance().initSDK(SDK_URL);

        FacebookClient.getCode("0", "1");

        final Map initResult = ToUnityResult.getInstance().initResult();

        String url = this.baseUrl + "app/getSettings";
        // An empty or null store id becomes googleplay for the request and for the amazon and
        // samsung checks below.
        String storeId = "googleplay";
        if (!TextUtils.isEmpty(currentStoreId)) {
            storeId = currentStoreId;
        }
        final String payStoreId = storeId;
        params = new HashMap<>();
        params.put("storeId", payStoreId);
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The body is parsed into a generic map, so Gson gives JSON numbers as Double,
                // nested objects as maps and arrays as lists.
                Map map = new Gson().fromJson(result, new TypeToken<Map<String, Object>>() {
                }.getType());
                // Init fails with 100230 when the body, the settings key or its string form is
                // empty; the failure uses the same code as a transport failure.
                if (map == null || map.get("settings") == null || TextUtils.isEmpty(map.get("settings").toString())) {
                    initResult.put("R_MSG", "init fail");
                    initResult.put("R_CODE", 100230);
                    ToUnityResult.getInstance().setCallbackInfo(initResult);
                } else {
                    if (showLog) {
                        ToastUtils.showLong("你正在使用的SDK_URL为：" + SDK_URL + "为测试环境\n请在正式环境切换为正式的SDK_URL");
                    }
                    Map settingsMap = (Map) map.get("settings");
                    // The ADJUST_EVENTTOKENS entry is cast to Map and is null when the key is
                    // absent.
                    Map adjustMap = (Map) settingsMap.get("ADJUST_EVENTTOKENS");
                    NorraViaUtils.getInstance().setADJUST_EVENTTOKENS(adjustMap);
                    NorraViaUtils.getInstance().setInitParams(settingsMap);
                    int intValue = 0;
                    if (settingsMap.containsKey("app_debug")) {
                        String debug = settingsMap.get("app_debug").toString();
                        Log.e("DEBUG", "DEBUG" + debug);
                        // app_debug is parsed as a double and rounded up: 1.0 gives 1, 0.2 also
                        // gives 1 and 0 gives 0, while a value of 2 gives 2; a non-numeric value
                        // throws here.
                        intValue = (int) Math.ceil(Double.valueOf(settingsMap.get("app_debug").toString()));
                    }
                    Log.e("DEBUG", "DEBUG" + intValue);
                    // Only a rounded value of exactly 1 enables logs, and the same flag drives
                    // SHOW_LOG and the three static log switches.
                    Boolean logFlag = intValue == 1;
                    initResult.put("SHOW_LOG", logFlag);

                    //打印每一条event log
                    LogUtil.DEBUG = logFlag;
                    LogUtil.OPEN_LOG = logFlag;
                    LogTool.OPEN_LOG = logFlag;

                    AiHelpPlugin.setFcmPushToken(NorraVia.SDKGetFirebaseToken());


                    initResult.put("R_MSG", "init success");
                    initResult.put("R_CODE", 0);

                    FacebookPlugin.getInstance().init(NorraVia.instance);

                    NorraViaUtils.getInstance().setSettingMap(map);

                    // REMOTE_CONFIG is passed as a list, or as null when the key is missing.
                    RemoteConfigPlugin.fetchData((ArrayList) settingsMap.get("REMOTE_CONFIG"));

                    // The store check is a substring match on the defaulted store id, so any id
                    // containing amazon or samsung matches.
                    if (payStoreId.contains("amazon")) {
                        //初始化 Amazon 支付
                        try {
                            AmazonIapManager.initAmazon();
                        } catch (Throwable throwable) {
                            LogUtil.e("");
                        }
                    } else if (payStoreId.contains("samsung")) {
                        try {
                            // A value that is not a Boolean ends in the catch and leaves debug
                            // mode off.
                            SamsungUtils.SAMSUNG_IAP_MODE_DEBUG = (Boolean) settingsMap.get("IAP_MODE_DEBUG");
                        } catch (Exception exception) {
                            SamsungUtils.SAMSUNG_IAP_MODE_DEBUG = false;
                        }
                    }
                    // The popup flag is 1 only when an agreement version exists and differs from
                    // the one stored in preferences; when there is no version, or the versions
                    // match, it is 0.
                    if (!TextUtils.isEmpty(NorraViaUtils.getInstance().getAgreementVersion())) {
                        if (NorraViaUtils.getInstance().getAgreementVersion().equals(NorraViaUtils.getInstance().getSpAgreementVersion())) {
                            //协议版本一致
                            initResult.put("IS_POPUP_AGREEMENT", 0);
                        } else {
                            initResult.put("IS_POPUP_AGREEMENT", 1);
                        }
                    } else {
                        initResult.put("IS_POPUP_AGREEMENT", 0);
                    }

                    // Unity is told about success before the analytics plugin is touched; the
                    // getInstance call below discards its return value.
                    ToUnityResult.getInstance().setCallbackInfo(initResult);

                    //事件上报初始化
                    NorraViaAnalyticsPlugin.getInstance();

                }
            }

            @Override
            public void onFailed(SdkException e) {
                // A network failure reports the same message and code as a response with no
                // settings.
                initResult.put("R_MSG", "init fail");
                initResult.put("R_CODE", 100230);
                ToUnityResult.getInstance().setCallbackInfo(initResult);
            }
        });
    }

    /**
     * Verifies a migration code. On success the result is reported by service_norravia_login with
     * type 1; server code 1 maps to 100150.
     */
    public void service_transcode_login(String uid, String transcode) {
        // The type 1 template is sent only on errors; a verified code is reported through
        // service_norravia_login.
        final Map loginResult = ToUnityResult.getInstance().loginResult(1);
        params = new HashMap<>();
        params.put("uid", uid);
        params.put("transcode", transcode);
        String url = baseUrl + "user/transcode_verify";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity result) {
                if (result == null) {
                    loginResult.put("R_CODE", 100404);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                } else if (result.getResult() == 0) {
                    NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.TRANSCODE.getIndex());

                    // When getLoacation returns ja, the verified pair also replaces the device
                    // pair, which the re-link calls send as uid and token.
                    if (NorraViaUtils.getInstance().getLoacation().equals("ja")) {
                        NorraViaUtils.getInstance().getSp().put("device_token", result.getToken());
                        NorraViaUtils.getInstance().getSp().put("device_uid", result.getUid());
                    }

                    // Logs in with the pair returned by the verification, not with the uid
                    // argument passed to this method.
                    HttpClient.getInstance().service_norravia_login(1, result.getUid(), result.getToken());
                } else if (result.getResult() == 1) {
                    loginResult.put("R_CODE", 100150);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100150));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                } else {
                    loginResult.put("R_CODE", -1);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                }
            }

            @Override
            public void onFailed(SdkException e) {
                loginResult.put("R_CODE", 100404);
                loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(loginResult);
            }
        });
    }


    /**
     * 生成账号转移码
     * accessToken [String] 后台授权码
     */
    public void service_transcode_request() {
        // Needs a prior login, because the request sends the access token from the stored login
        // state.
        final Map transcodeResult = ToUnityResult.getInstance().transcodeResult();

        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        String url = baseUrl + "user/transcode_request";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<TanscodeRequestParams>() {
            @Override
            public void onSuccess(TanscodeRequestParams result) {
                if (result == null) {
                    transcodeResult.put("R_CODE", 100404);
                    transcodeResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(transcodeResult);
                } else {
                    if (result.getResult() == 0) {
                        transcodeResult.put("R_CODE", 0);
                        transcodeResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        // On success the code is returned with the current uid, which the last
                        // login set.
                        transcodeResult.put("MIGRATIONCODE", result.getTranscode());
                        transcodeResult.put("UID", NorraVia.getInstance().getAiriUid());
                        ToUnityResult.getInstance().setCallbackInfo(transcodeResult);
                    } else if (result.getResult() == 1000) {
                        // Server code 1000 maps to 100140, the same mapping service_birth_set
                        // uses.
                        transcodeResult.put("R_CODE", 100140);
                        transcodeResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                        ToUnityResult.getInstance().setCallbackInfo(transcodeResult);
                    } else {
                        transcodeResult.put("R_CODE", -1);
                        transcodeResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(transcodeResult);
                        // Unknown codes post a diagnostic that includes the user id.
                        HttpClient.getInstance().client_info_submit(true, "user/transcode_request error code:" + result.getResult());
                    }
                }
            }

            @Override
            public void onFailed(SdkException e) {
                transcodeResult.put("R_CODE", 100404);
                transcodeResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(transcodeResult);
            }
        });
    }

    public void service_twitter_re_link(final String twitterId, String twitterName, String authToken, String authSecrat) {
        // Authenticates with the cached device pair, like the Facebook re-link; on success this
        // map is not sent.
        final Map loginResult = ToUnityResult.getInstance().linkResult();

        params = new HashMap<>();
        params.put("uid", NorraViaUtils.getInstance().getDeviceUid());
        params.put("token", NorraViaUtils.getInstance().getDeviceToken());
        params.put("twitter_id", twitterId);
        params.put("twitter_username", twitterName);
        params.put("twitter_authToken", authToken);
        params.put("twitter_authSecret", authSecrat);
        String url = this.baseUrl + "user/twitter_re_link";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CreateLoginParams>() {
            @Override
            public void onSuccess(CreateLoginParams result) {
                if (result == null) {
                    loginResult.put("R_CODE", 100404);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                } else {
                    if (result.getResult() == 0) {
                        // LOGIN_PLATFORM is put on this local map, but the success report comes
                        // from the map that service_norravia_login builds with 10004.
                        loginResult.put("LOGIN_PLATFORM", 2);
                        service_norravia_login(2, result.getUid(), result.getToken(), 10004);
                    } else if (result.getResult() == 1) {
                        loginResult.put("R_CODE", 100210);
                        loginResult.put("LOGIN_PLATFORM", 2);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (result.getResult() == 2) {
                        loginResult.put("R_CODE", 100190);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (result.getResult() == 3) {
                        loginResult.put("R_CODE", 100110);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (result.getResult() == 5) {
                        loginResult.put("R_CODE", 100228);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else {
                        loginResult.put("R_CODE", -1);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    }
                }
            }

            @Override
            public void onFailed(SdkException e) {
                loginResult.put("R_CODE", 100404);
                loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(loginResult);
            }
        });
    }


    public void service_yostar_create_login(final String yostar_id, String yostar_token, final String yostar_username) {

        // Reads the device id again rather than using the cached deviceId field.
        String deviceId = NorraVia.getInstance().getDeviceId(NorraVia.instance);

        Boolean isCreateNew = (Boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false);
        int create_new;
        if (isCreateNew) {
            create_new = 1;
        } else {
            create_new = 0;
        }

        // The type 4 template is sent only for errors; success is reported by
        // service_norravia_login.
        final Map loginResult = ToUnityResult.getInstance().loginResult(4);
        params = new HashMap<>();
        params.put("yostar_uid", yostar_id);
        params.put("yostar_token", yostar_token);
        params.put("yostar_username", yostar_username);
        params.put("deviceId", deviceId);
        params.put("createNew", create_new);
        String channelId = NorraViaUtils.getInstance().getPay_storeId();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("channelId", channelId);
        }
        String url = baseUrl + "user/yostar_createlogin";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CreateLoginParams>() {
            @Override
            public void onSuccess(CreateLoginParams result) {
                if (result == null) {
                    loginResult.put("R_CODE", 100404);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                } else {
                    if (result.getResult() == 0) {
                        NorraViaUtils.getInstance().getSp().put("isNew", result.getIsNew());
                        NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.YOSTAR.getIndex());
                        // As in the Facebook flow, user/login starts before the new-account uid
                        // and event are set.
                        service_norravia_login(4, result.getUid(), result.getToken());
                        if (result.getIsNew() == 1) {
                            NorraVia.getInstance().setAiriUid(result.getUid());
                            NorraViaAnalyticsPlugin.getInstance().enventLogIn();
                        }
                    } else if (result.getResult() == 1) {
                        loginResult.put("R_CODE", 100111);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100111));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (result.getResult() == 2) {
                        loginResult.put("R_CODE", 100190);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (result.getResult() == 3) {
                        loginResult.put("R_CODE", 100180);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100180));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (result.getResult() == 1000) {
                        loginResult.put("R_CODE", 100112);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else {
                        loginResult.put("R_CODE", -1);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                        HttpClient.getInstance().client_info_submit(false, "user/yostar_createlogin error code:" + result.getResult());
                    }
                }
            }

            @Override
            public void onFailed(SdkException e) {
                loginResult.put("R_CODE", 100404);
                loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(loginResult);
            }
        });
    }

    public void service_yostar_re_link(final String yostar_id, String yostar_token, final String yostar_username) {
        // Same device-pair authentication and code mapping as the other re-link calls, with
        // LOGIN_PLATFORM 4 on code 1.
        final Map loginResult = ToUnityResult.getInstance().linkResult();

        params = new HashMap<>();
        params.put("uid", NorraViaUtils.getInstance().getDeviceUid());
        params.put("token", NorraViaUtils.getInstance().getDeviceToken());
        params.put("yostar_uid", yostar_id);
        params.put("yostar_token", yostar_token);
        params.put("yostar_username", yostar_username);
        String url = baseUrl + "user/yostar_re_link";

        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CreateLoginParams>() {
            @Override
            public void onSuccess(CreateLoginParams result) {
                if (result == null) {
                    loginResult.put("R_CODE", 100404);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                } else {
                    if (result.getResult() == 0) {
                        service_norravia_login(4, result.getUid(), result.getToken(), 10004);
                    } else if (result.getResult() == 1) {
                        loginResult.put("R_CODE", 100210);
                        loginResult.put("LOGIN_PLATFORM", 4);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (result.getResult() == 2) {
                        loginResult.put("R_CODE", 100190);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (result.getResult() == 3) {
                        loginResult.put("R_CODE", 100110);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (result.getResult() == 5) {
                        loginResult.put("R_CODE", 100228);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else {
                        loginResult.put("R_CODE", -1);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    }
                }
            }

            @Override
            public void onFailed(SdkException e) {
                loginResult.put("R_CODE", 100404);
                loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(loginResult);
            }
        });
    }

    public void service_yostar_request(String mobile) {
        // The first of two steps: this sends the account, and service_yostar_submit later sends
        // the code received for it.
        final Map yostarRequestRsult = ToUnityResult.getInstance().yostarRequestResult();

        params = new HashMap<>();
        params.put("account", mobile);
        params.put("platform", "android");
        String url = baseUrl + "account/yostar_auth_request";

        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onSuccess(DeviceCrateEntity result) {
                if (result == null) {
                    yostarRequestRsult.put("R_CODE", 100404);
                    yostarRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(yostarRequestRsult);
                } else {
                    // Codes 0, 1, 50003 and 50004 map to 0, 100234, 100302 and 100303; anything
                    // else gives -1 with no diagnostic.
                    if (result.getResult() == 0) {
                        yostarRequestRsult.put("R_CODE", 0);
                        yostarRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        ToUnityResult.getInstance().setCallbackInfo(yostarRequestRsult);
                    } else if (result.getResult() == 1) {
                        yostarRequestRsult.put("R_CODE", 100234);
                        yostarRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100234));
                        ToUnityResult.getInstance().setCallbackInfo(yostarRequestRsult);
                    } else if (result.getResult() == 50003) {
                        yostarRequestRsult.put("R_CODE", 100302);
                        yostarRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100302));
                        ToUnityResult.getInstance().setCallbackInfo(yostarRequestRsult);
                    } else if (result.getResult() == 50004) {
                        yostarRequestRsult.put("R_CODE", 100303);
                        yostarRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100303));
                        ToUnityResult.getInstance().setCallbackInfo(yostarRequestRsult);
                    } else {
                        yostarRequestRsult.put("R_CODE", -1);
                        yostarRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(yostarRequestRsult);
                    }
                }
            }

            @Override
            public void onFailed(SdkException e) {
                yostarRequestRsult.put("R_CODE", 100404);
                yostarRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(yostarRequestRsult);
            }
        });
    }

    public void service_yostar_submit(String mobile, String code, final int type) {

        // type picks the template: 10001 login, 10002 link and 10003 unlink. Any other type keeps
        // an empty map, and on success nothing is reported because none of the branches below
        // matches.
        Map loginResult = new HashMap();
        if (type == 10001) {
            loginResult = ToUnityResult.getInstance().loginResult(4);
        }
        if (type == 10002) {
            loginResult = ToUnityResult.getInstance().linkResult();
        }
        if (type == 10003) {
            loginResult = ToUnityResult.getInstance().unlinkResult();
        }

        params = new HashMap<>();
        params.put("account", mobile);
        params.put("code", code);
        String url = baseUrl + "account/yostar_auth_submit";
        final Map finalLoginResult = loginResult;
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<YostarParams>() {
            @Override
            public void onSuccess(YostarParams result) {
                if (result == null) {
                    finalLoginResult.put("R_CODE", 100404);
                    finalLoginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(finalLoginResult);
                } else {
                    if (result.getResult() == 0) {
                        // The verified parameters are stored before dispatch; the downstream
                        // create-login, link or unlink call sends its own Unity result.
                        NorraViaUtils.getInstance().setYostarParams(result);
                        if (type == 10001) {
                            service_yostar_create_login(result.getYostar_uid(), result.getYostar_token(), result.getYostar_account());
                        }
                        if (type == 10002) {
                            // The link platform is set to 4 before the link and unlink calls so
                            // that their handlers can read it.
                            NorraViaUtils.getInstance().setLinkPlatfrom(4);
                            LinkHttpClient.getInstance().service_yostar_link(result.getYostar_uid(), result.getYostar_token(), result.getYostar_account());
                        }
                        if (type == 10003) {
                            NorraViaUtils.getInstance().setLinkPlatfrom(4);
                            UnlinkHttpClient.getInstance().service_yostar_unlink(result.getYostar_uid(), result.getYostar_token(), result.getYostar_account());
                        }
                    } else if (result.getResult() == 50016) {
                        // Here 50016 maps to 100303 and 50004 to 100305, while in
                        // service_yostar_request 50004 gives 100303; the two endpoints use
                        // separate mappings.
                        finalLoginResult.put("R_CODE", 100303);
                        finalLoginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100303));
                        ToUnityResult.getInstance().setCallbackInfo(finalLoginResult);
                    } else if (result.getResult() == 50009) {
                        finalLoginResult.put("R_CODE", 100304);
                        finalLoginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100304));
                        ToUnityResult.getInstance().setCallbackInfo(finalLoginResult);
                    } else if (result.getResult() == 50004) {
                        finalLoginResult.put("R_CODE", 100305);
                        finalLoginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100305));
                        ToUnityResult.getInstance().setCallbackInfo(finalLoginResult);
                    } else {
                        finalLoginResult.put("R_CODE", -1);
                        finalLoginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(finalLoginResult);
                    }
                }
            }

            @Override
            public void onFailed(SdkException e) {
                finalLoginResult.put("R_CODE", 100404);
                finalLoginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(finalLoginResult);
            }
        });
    }
}
