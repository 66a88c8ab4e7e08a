/*
 * Static entry points that a Unity game calls into, covering init, login, link and unlink,
 * purchases, account clearing, sharing, the clipboard, remote config and SKU price queries.
 * SDKInit stores the Unity activity in the static instance field, which most methods then use as
 * their Context, so SDKInit must run before the others. Before handing work to the plugins, the
 * account and pay methods record the kind of operation in status and the chosen channel type in
 * loginPlatfrom. Many flows open NorraViaContentActivity through startAiriActivity, using a Bundle
 * whose ACTION_KEY (10001 login, 10002 link, 10003 unlink, 10005 pay) and LOGIN_PLATFORM select
 * the action. Results that are produced here go back to Unity as maps through
 * ToUnityResult.setCallbackInfo, with METHOD, R_CODE and R_MSG keys.
 */
package com.norravia.sdkcall;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.norravia.sdkcall.notch.utils.RomUtils;
import com.norravia.sdkcall.tools.api.AiriAccountApi;
import com.norravia.sdkcall.tools.api.SDKStatus;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.api.UnityTools;
import com.norravia.sdkcall.tools.entity.SDKSkudetails;
import com.norravia.sdkcall.tools.net.FacebookClient;
import com.norravia.sdkcall.tools.plugin.AppEvents.AdjustPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.AiHelpPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.FacebookAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.AmazonStorePlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.DevicePlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.amazon.AmazonIapManager;
import com.norravia.sdkcall.tools.plugin.PayEvent.oneStore.OneStorePayPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime.PrimeHttpRqe;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.DBUtils;
import com.norravia.sdkcall.tools.utils.GetDeviceId;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.SPUtils;
import com.norravia.sdkcall.tools.utils.Utils;
import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 游戏运营所需要调用的公共api
 */
public class NorraVia {

    /**
     * Set to true in the Amazon branch of the start and resume callbacks registered by SDKInit,
     * once getPurchaseUpdates has returned without throwing. This class never sets it back to
     * false.
     */
    public static boolean isFromStart=false;
    /**
     * The Unity activity taken in SDKInit. It is the Context for intents, device-ID lookups, the
     * clipboard and plugin init, and it stays null until SDKInit finds the Unity class.
     */
    public static Activity instance;
    public static AmazonIapManager iapManager;
    /**
     * Set by the entry points before they delegate: PAY in both buy methods, LOGIN in SDKLogin,
     * SDKRegistLogin and QuickLogin, LINK in SDKLink, UNLINK in both SDKUnLink overloads, and
     * Others in SDKInit.
     */
    public static SDKStatus status;
    /**
     * Filled only by updateUnityToken, from its customId, when the token is non-empty.
     */
    private String airiUid;
    /**
     * Instance-level activity reached through setActivity and getActivity. It is separate from the
     * static instance that the entry points use.
     */
    private Activity activity;
    private boolean isRelink;
    /**
     * Last channel type passed to SDKLogin, SDKLink or SDKUnLink. The onActivityStarted callback
     * checks it for 10 so that AmazonStorePlugin.onStart runs on every activity start.
     */
    private static int loginPlatfrom;
    private NorraViaConnect.SDKInfoCallback sdkInfoCallback;
    /**
     * Private so that the eagerly created ourInstance is the only object, and the bundle and
     * getter helpers are reached through getInstance.
     */
    private NorraVia() {

    }
    /**
     * 单独充值
     *
     * @param productId
     * @param serverId
     * @param extradata
     */
    public static void SDKAuBuy(final String productId, final String serverId, final String extradata) {
        // Unlike SDKBuy, this path has no repeat-extraData check and no store branching. It always
        // opens the content activity with a pay bundle (ACTION_KEY 10005) and a fixed
        // LOGIN_PLATFORM value.
        NorraVia.status = SDKStatus.PAY;
        Bundle bundle = NorraVia.getInstance().getPayBundle(productId, serverId, extradata);
        bundle.putInt("LOGIN_PLATFORM",100052);
        NorraVia.getInstance().startAiriActivity(bundle);

    }

    /**
     * google oneStore 充值，同购买
     *
     * @param productId
     * @param serverNo
     * @param extraData
     */
    public static void SDKBuy(final String productId, final String serverNo, final String extraData) {
        // The extra data, server tag and product ID are stored before any check. The early-return
        // paths below therefore still leave them set for this call.
        PayPlugin.getInstance().setExtraData(extraData);
        PayPlugin.getInstance().setServerTag(serverNo);
        PayUtils.getInstance().setProductId(productId);
        NorraVia.status = SDKStatus.PAY;
        // When the location is "kr" and getUnder is true, no order is created and
        // payResult(200380) is sent back at once.
        if (NorraViaUtils.getInstance().getLoacation().equals("kr") && NorraViaUtils.getInstance().getUnder()) {
            Map<String,Object> resultMaps = ToUnityResult.getInstance().payResult(200380);
            ToUnityResult.getInstance().setCallbackInfo(resultMaps);
        } else {
            // Guards against placing the same order twice in a row. The last accepted extraData is
            // stored at the next put and is replaced only on the accepted path. For example,
            // SDKBuy("p1","s1","abc") followed by SDKBuy("p1","s1","abc") gives R_CODE 200370 on
            // the second call, while a second call with "abd" goes ahead.
            if (SPUtils.getInstance().getString("extraData","").equals(extraData)){
                Map<String,Object> resultMaps = ToUnityResult.getInstance().payResult();
                resultMaps.put("R_CODE",200370);
                resultMaps.put("R_MSG","create order repeat.");
                resultMaps.put("EXTRADATA",extraData);
                ToUnityResult.getInstance().setCallbackInfo(resultMaps);
            }else {
                SPUtils.getInstance().put("extraData",extraData);
                // Runs before the store is chosen, so every accepted purchase goes through it
                // whichever store handles it.
                DBUtils.getInstance().creads(instance);
                // The store is picked by substring tests on the pay store ID, checked in this
                // order, and the first match wins. An ID that matches none of au, amazon, samsung
                // or onestore falls through to Google Play.
                if (NorraViaUtils.getInstance().getPay_storeId().contains("au")){
                    PayPlugin.getInstance().auBuyStar(productId, serverNo, extraData);
                }else if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")){
                    PayPlugin.getInstance().amazonPay(productId, serverNo, extraData);
                }else if (NorraViaUtils.getInstance().getPay_storeId().contains("samsung")){
                    PayPlugin.getInstance().samgsungPay(productId, serverNo, extraData);
                }else if (NorraViaUtils.getInstance().getPay_storeId().contains("onestore")){
                    PayPlugin.getInstance().oneStorePay(productId, serverNo, extraData);
                }else {
                    // Google billing is initialised again on every Google purchase, just before
                    // googlePay is called.
                    GooglePayUtils.INSTANCE.initGooglePay();
                    PayPlugin.getInstance().googlePay(productId, serverNo, extraData);
                }

            }

        }
    }

    /**
     * 清除登录数据，保留设备token和uid
     */
    public static void SDKClearAccount() {
        // The device token and device UID are read before the clear and written back after it.
        // Every other key in that preference store, including login data, is dropped.
        String deviceToken = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("device_token", "");
        String deviceUid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("device_uid", "");
        // Any read of device_token or device_uid placed after this line would see only the
        // defaults, so the two reads above must stay first.
        NorraViaUtils.getInstance().getSp().clear();

        NorraViaUtils.getInstance().getSp().put("device_token", deviceToken);
        NorraViaUtils.getInstance().getSp().put("device_uid", deviceUid);

        Map<String, Object> resultMaps = new HashMap<>();
        resultMaps.put("METHOD", "OnClearAccountInfoNotify");
        resultMaps.put("R_CODE", 0);
        resultMaps.put("R_MSG", "SUCCESS");
        ToUnityResult.getInstance().setCallbackInfo(resultMaps);
    }

    /**
     * 确认成年
     */
    public static void SDKConfrimUnder() {
        NorraViaUtils.getInstance().putUnderAgeAgreementInt(false);
    }

    /**
     * 确认同意
     */
    public static void SDKConifrmAgreement() {
        NorraViaUtils.getInstance().confirmAgreement();
    }

    /**
     * 注销用户
     */
    public static void SDKDeleteAccount() {
        DevicePlugin.getInstance().DeleteAccount();

    }

    /**
     * 获取协议
     *
     * @return
     */
    public static String SDKGetAgreement() {
        return NorraViaUtils.getInstance().getAgreementUrl();
    }

    public static void SDKGetAgreementInfo() {
        FacebookClient.getArgement();
    }

    /**
     * 获取设备ID
     *
     */
    public static String SDKGetDeviceID() {
        // getDeviceId ignores its Activity argument and reads the DeviceUuidFactory preference.
        // The result is null until SDKInit's device-ID callback has stored a value.
        return getInstance().getDeviceId(instance);
    }

    /**
     * 由errorcode获取错误信息
     *
     * @param errorcode
     * @return
     */
    public static String SDKGetErrorCode(int errorcode) {
        return NorraViaUtils.getInstance().getCode(errorcode);
    }

    /**
     * Only Error is caught, not Exception. On a caught Error the method logs the message and
     * returns the initial empty string. A null from getToken is passed through as it is, and
     * getPushToken maps that null to "".
     */
    public static String SDKGetFirebaseToken(){
        String token = "";
        try {
            token = FirebaseInstanceId.getInstance().getToken();
            LogUtil.d("SDKGetFirebaseToken :" + token);
        } catch (Error er){
            LogUtil.d(er.getMessage());
        }
        return token;
    }

    /**
     * 获取奖励
     *
     * @param clientId
     */
    public static void SDKGetPrime(String clientId) {
        // initService has to run before getGameIdJson on the same PrimeHttpRqe singleton.
        PrimeHttpRqe.getInstance().initService();
        PrimeHttpRqe.getInstance().getGameIdJson(clientId);
    }

    /**
     * 获取商店协议
     *
     * @param key
     */
    public static void SDKGetShopAgreementInfo(String key) {
        FacebookClient.shopAgreement(key);
    }

    /**
     * 成年协议
     */
    public static void SDKGetUnderAgeAgrement() {
        LogUtil.e("Loacation:"+NorraViaUtils.getInstance().getLoacation());
        // Same "kr" plus getUnder condition as SDKBuy. When it holds, the SHOP_AGREEMENT_3 text is
        // requested. Otherwise Unity receives shopUnderAgeAgreement(0,"") at once, without any
        // request.
        if (NorraViaUtils.getInstance().getLoacation().equals("kr") && NorraViaUtils.getInstance().getUnder()){
            LogUtil.e("Loacation1:"+NorraViaUtils.getInstance().getLoacation());
                FacebookClient.shopAgreement("SHOP_AGREEMENT_3");
        }else {
            LogUtil.e("Loacation2:" + NorraViaUtils.getInstance().getLoacation());
            ToUnityResult.getInstance().setCallbackInfo(ToUnityResult.getInstance().shopUnderAgeAgreement(0,""));
        }
    }

    /**
     * airi sdk 初始化
     *
     * @param sDKconnectURL 连接airi网络
     * @param payStoreId    充值平台，google|oneStore
     * @param logPrint      打印调试日志
     *
     */
    public static void SDKInit( final String sDKconnectURL, final String payStoreId, final boolean logPrint, final boolean isNewDevice) {
        if (UnityTools.getUnityClass() != null) {
            instance = UnityTools.getUnityInstance();
            if (instance != null) {
                App.setApplication(instance.getApplication());
            }
        }
        NorraViaUtils.getInstance().setNewDevice(isNewDevice);
        NorraVia.status = SDKStatus.Others;
        // Runs synchronously on the calling thread, before the UI-thread work below has been
        // posted.
        NorraViaUtils.getInstance().installGooglePlayServicesProvider(instance);
        // Everything after notch handling and Utils.init waits for the asynchronous device-ID
        // callback. AiriAccountApi.initSDK is therefore reached only after a device ID has been
        // obtained.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NorraViaUtils.getInstance().notchToSDK();
                //关联UnityPlayerActivity
                Utils.init(instance);
                GetDeviceId.getDeviceStringId(instance, new GetDeviceId.Callback() {
                    @Override
                    public void onSuccess(String deviceId) {
                        LogUtil.e("deviceID initSDK:" + deviceId);
                        // The ID is stored only when none is saved yet. The first device ID
                        // obtained therefore persists across later SDKInit calls.
                        if (TextUtils.isEmpty(NorraVia.getInstance().getDeviceId(instance))) {
                            NorraViaUtils.getInstance().getSp().put("DeviceUuidFactory", deviceId);
                        }
                        // Error-code text is loaded before anything else in the callback,
                        // including the AiHelp setup. The AiHelp key, domain and app ID come from
                        // the application's manifest meta-data entries aihelp_apiKey,
                        // aihelp_demain and aihelp_appId.
                        AiriErrorUtils.getInstance().initErrorCode();
                        AiHelpPlugin.init(instance
                                , NorraViaUtils.getInstance().getApplicationMateData(instance, "aihelp_apiKey")
                                , NorraViaUtils.getInstance().getApplicationMateData(instance, "aihelp_demain")
                                , NorraViaUtils.getInstance().getApplicationMateData(instance, "aihelp_appId"));
                        // The FCM token is fetched synchronously here. If it is not available yet,
                        // AiHelp receives null or an empty string.
                        AiHelpPlugin.setFcmPushToken(SDKGetFirebaseToken());
                        FirebaseMessaging.getInstance().setDeliveryMetricsExportToBigQuery(true);
                        getInstance().getDeviceId(instance);
                        DBUtils.getInstance().creads(instance);
                        LogUtil.e("Welcome to norravia," + "sdk_url:" + sDKconnectURL + "\n payStoreId:" + payStoreId);
                        //打开log以及设置通信环境
                        AiriAccountApi.getInstance().initSDK(sDKconnectURL, payStoreId, logPrint);
                    }
                });
            }
        });

        // Registered on the Application, so the callbacks fire for every activity in the app, not
        // just the Unity one. Registration happens synchronously, before the posted UI-thread work
        // runs, and each SDKInit call adds another set.
        instance.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // For Amazon stores, purchase updates are requested on every activity start with
                // reset set to false. Any Throwable, including linkage errors, is swallowed, and
                // isFromStart then stays as it was.
                if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                    try {
                        PurchasingService.getPurchaseUpdates(false);
                        isFromStart=true;
                    }catch (Throwable e){

                    }

                }
                LogUtil.e("AmazonRsult:"+loginPlatfrom);
                // The value 10 is the Amazon type used in SDKLogin, SDKLink and SDKUnLink. After
                // one of those calls with type 10, every activity start forwards to
                // AmazonStorePlugin.onStart.
                if (loginPlatfrom==10){
                    AmazonStorePlugin.getInstance().onStart();
                }

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Same Amazon purchase-update request as on start, repeated on each resume.
                if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                    try {
                        PurchasingService.getPurchaseUpdates(false);
                        isFromStart=true;
                    }catch (Throwable e){

                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 绑定
     * status=LINK
     *
     * @param linkType  渠道类型
     * 3-Facebook
     * 2-Twitter
     * @param account
     * @param code
     *
     * 无返回值，结果在connect中返回
     */
    public static void SDKLink(int linkType, String account, String code) {
        // The link platform and loginPlatfrom are recorded for any linkType before dispatch. A
        // type not listed below only changes that state, and no result is sent from here.
        NorraViaUtils.getInstance().setLinkPlatfrom(linkType);

        NorraVia.status = SDKStatus.LINK;
        loginPlatfrom = linkType;
        // Types 3, 5 and 8 open the content activity with the link bundle (ACTION_KEY 10002) and
        // LOGIN_PLATFORM set to the type. Type 2 uses ThirdContentActivity instead, with action
        // 10002.
        if (linkType == 3) {
            Bundle bundle = getInstance().getLinkBundle();
            bundle.putInt("LOGIN_PLATFORM",3);
            getInstance().startAiriActivity(bundle);
        }
        if (linkType == 2) {
            Bundle bundle = new Bundle();
            bundle.putInt("action",10002);
            bundle.putInt("platform",2);
            ThirdContentActivity.startAct(instance,bundle);
        }

        if (linkType==4){
            // account and code are used only by this type-4 branch.
            DevicePlugin.getInstance().YostarLink(account,code);
        }

        if (linkType==5){
            Bundle bundle = getInstance().getLinkBundle();
            bundle.putInt("LOGIN_PLATFORM",5);
            getInstance().startAiriActivity(bundle);
        }
        if (linkType==8){
            Bundle bundle = getInstance().getLinkBundle();
            bundle.putInt("LOGIN_PLATFORM",8);
            getInstance().startAiriActivity(bundle);
        }
        if (linkType==10){
            // init must be called on AmazonStorePlugin before link, and both run on the calling
            // thread.
            AmazonStorePlugin.getInstance().init(instance);
            AmazonStorePlugin.getInstance().link();
        }
    }

    /**
     * 登录
     * status=LOGIN
     *
     * @param loginType
     *                  device 0
     *                  1-transCode
     *                  2-Twitter
     *                  3-Facebook
     * @param loginData
     * @param code
     * @param isNeedCreateNewDevice 是否需要创建新的device id
     *                              isNew=true，新设备登录，需要创建device id
     *                              isNew=false，旧设备登录，无需创建device id
     */
    public static void SDKLogin(final int loginType, final String loginData, final String code, final boolean isNeedCreateNewDevice) {


        // Status and platform are set synchronously. The branch for each login type runs later,
        // inside the device-ID callback, so a device ID exists before any login starts.
        NorraVia.status = SDKStatus.LOGIN;
        loginPlatfrom = loginType;
        GetDeviceId.getDeviceStringId(instance, new GetDeviceId.Callback() {
            @Override
            public void onSuccess(String deviceId) {
                // These preferences are written before dispatch, so every login type sees the same
                // isCreateNew and isNew values.
                NorraViaUtils.getInstance().getSp().put("isCreateNew", isNeedCreateNewDevice);
                NorraViaUtils.getInstance().getSp().put("isNew", 0);
                if (loginType == 0) {
                    DevicePlugin.getInstance().DeviceLogin();
                }

                if (loginType == 3) {
                    Bundle bundle = NorraVia.getInstance().getLoginBundle();
                    bundle.putInt("LOGIN_PLATFORM", 3);
                    NorraVia.getInstance().startAiriActivity(bundle);
                }

                if (loginType == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("action",10001);
                    bundle.putInt("platform",2);
                    ThirdContentActivity.startAct(instance,bundle);
                }

                // loginData and code are used only by types 1 and 4. Types 0, 2, 3, 5, 8 and 10
                // ignore them.
                if (loginType==1){
                    DevicePlugin.getInstance().TransCodeLogin(loginData,code);
                }

                if (loginType==4){
                    DevicePlugin.getInstance().YostarLogin(loginData,code);
                }

                if (loginType==10){
                    AmazonStorePlugin.getInstance().init(instance);
                    AmazonStorePlugin.getInstance().login();
                }

                if (loginType==5){

                    // Type 5 needs Google Play services. If they are not available, Unity receives
                    // loginResult(5) with R_CODE 100224 and that code's message from
                    // AiriErrorUtils, and no activity is opened.
                    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                    int statusCode = googleApiAvailability.isGooglePlayServicesAvailable(instance);
                    if (statusCode == ConnectionResult.SUCCESS) {
                        // Google Play services available
                        Bundle bundle = NorraVia.getInstance().getLoginBundle();
                        bundle.putInt("LOGIN_PLATFORM",5);
                        NorraVia.getInstance().startAiriActivity(bundle);
                    } else {
                        // Google Play services not available
                        Map<String,Object> maps = ToUnityResult.getInstance().loginResult(5);
                        maps.put("R_CODE", 100224);
                        maps.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100224));
                        ToUnityResult.getInstance().setCallbackInfo(maps);
                    }
                }
                if (loginType==8){
                    Bundle bundle = NorraVia.getInstance().getLoginBundle();
                    bundle.putInt("LOGIN_PLATFORM",8);
                    NorraVia.getInstance().startAiriActivity(bundle);
                }
            }
        });
    }

    public static void SDKNewAccountLink() {
        DevicePlugin.getInstance().YostarReLink();
    }

    /**
     * Forwards the given ID to AmazonStorePlugin.notify.
     */
    public static void SDKNotify(String id){
        AmazonStorePlugin.getInstance().notify(id);
    }

    /**
     * Activity onPause
     *
     */
    public static void SDKOnPause() {
        LogUtil.i("SDKOnPause");

        // Only Adjust has pause handling. Store checks are done on resume.
        AdjustPlugin.getInstance().adjustOnPause();
    }

    /**
     * Activity onResume
     *
     */
    public static void SDKOnResume() {
        LogUtil.i("SDKOnResume");

        // On each resume, Adjust and Facebook analytics are resumed. A store ID containing
        // "google" re-initialises billing, and "onestore" runs a pending-order check. The samsung
        // branch and any other store do nothing further.
        AdjustPlugin.getInstance().adjustOnResume();
        FacebookAnalyticsPlugin.getInstance().onRusume();
        if (NorraViaUtils.getInstance().getPay_storeId().contains("google")) {
            GooglePayUtils.INSTANCE.initGooglePay();
        }else if (NorraViaUtils.getInstance().getPay_storeId().contains("onestore")){
            OneStorePayPlugin.INSTANCE.checkOrder(instance);
        } else if (NorraViaUtils.getInstance().getPay_storeId().contains("samsung")) {
        }
    }

    public static void SDKRebornAccount() {
        DevicePlugin.getInstance().rebornAccount();
    }

    /**
     * Goes straight to YostarLogin. Unlike SDKLogin, it leaves loginPlatfrom unchanged and does
     * not wait for a device ID.
     */
    public static void SDKRegistLogin(String email,String code) {
        NorraVia.status = SDKStatus.LOGIN;
        DevicePlugin.getInstance().YostarLogin(email,code);
    }

    public static void SDKRegsitLink(String email,String code) {
        // The link platform is fixed at 4, while status and loginPlatfrom are left as they are.
        NorraViaUtils.getInstance().setLinkPlatfrom(4);
        DevicePlugin.getInstance().YostarLink(email,code);
    }

    /**
     * @param serverTag
     * @param packageName
     * @param productId
     * @param orderId
     * @param purchaseToken
     */
    public static void SDKServerToServer(String serverTag, String packageName, String productId, String orderId, String purchaseToken) {
        FacebookClient.GoogleServerToServer(serverTag, packageName, productId, orderId, purchaseToken);
    }

    /**
     * 设置生日
     *
     * @param birth
     */
    public static void SDKSetBirth(final String birth) {
        DevicePlugin.getInstance().setBirthDay(birth);
    }

    public static void SDKStore(){
        try {
            // Opens the store page for this app's package through the market: scheme. Any
            // exception, such as no activity handling that scheme, is swallowed, and no result
            // goes to Unity.
            Uri uri = Uri.parse("market://details?id=" + instance.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            instance.startActivity(intent);
        }catch (Exception e){

        }
    }

    /**
     * 复制到剪切板
     *
     * @param clip
     */
    public static int SDKToClipboard(String clip) {
        // Returns 0 once the clip is set and -1 if anything throws, such as a null instance.
        int result = -1;
        try {
            ClipboardManager myClipboard;
            myClipboard = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("NorraVia", clip);
            myClipboard.setPrimaryClip(myClip);
            result = 0;
        } catch (Exception e) {

        }
        return result;
    }

    public static void SDKTranscodeReq() {
        DevicePlugin.getInstance().TranscodeRequest();
    }

    /*
     * 解绑
     * status=UNLINK
     *
     * @param unlinkType 渠道类型
     * 3-Facebook
     * 2-Twitter
     * 0-device
     *
     * 无返回值，结果在connect中返回
     */
    public static void SDKUnLink(int unlinkType) {
        // Mirrors SDKLink with the unlink bundle (ACTION_KEY 10003). Types 3, 5 and 8 open the
        // content activity, type 2 opens ThirdContentActivity with action 10003, and type 10 runs
        // init and then unlink on AmazonStorePlugin. Type 4 needs account and code, so it is
        // handled by the overload below.
        NorraVia.status = SDKStatus.UNLINK;
        loginPlatfrom = unlinkType;
        NorraViaUtils.getInstance().setLinkPlatfrom(unlinkType);
        if (unlinkType==3){
            Bundle bundle = getInstance().getUnLinkBundle();
            bundle.putInt("LOGIN_PLATFORM",3);
            getInstance().startAiriActivity(bundle);
        }
        if (unlinkType==2){
            Bundle bundle = new Bundle();
            bundle.putInt("action",10003);
            bundle.putInt("platform",2);
            ThirdContentActivity.startAct(instance,bundle);
        }

        if (unlinkType==5){
            Bundle bundle = getInstance().getUnLinkBundle();
            bundle.putInt("LOGIN_PLATFORM",5);
            getInstance().startAiriActivity(bundle);
        }
        if (unlinkType==8){
            Bundle bundle = getInstance().getUnLinkBundle();
            bundle.putInt("LOGIN_PLATFORM",8);
            getInstance().startAiriActivity(bundle);
        }

        if (unlinkType == 10) {
            AmazonStorePlugin.getInstance().init(instance);
            AmazonStorePlugin.getInstance().unlink();
        }

    }

    public static void SDKUnLink(int unlinkType,String account, String code){
        NorraViaUtils.getInstance().setLinkPlatfrom(unlinkType);
        NorraVia.status = SDKStatus.UNLINK;
        loginPlatfrom = unlinkType;
        LogUtil.e("AmazonRsult link:"+loginPlatfrom);
        // With a non-empty account, type 10 only reaches init here and nothing calls unlink. Type
        // 4 runs YostarUnlink, and when the account is empty it also falls through to the
        // one-argument overload.
        if (unlinkType == 4) {
            DevicePlugin.getInstance().YostarUnlink(account, code);
        }

        if (unlinkType == 10) {
            AmazonStorePlugin.getInstance().init(instance);
        }
        // With an empty account this falls through to the one-argument overload. That overload sets
        // status and platform again, and for type 10 calls init a second time before unlink.
        if (TextUtils.isEmpty(account)){
            SDKUnLink(unlinkType);
        }
    }

    /**
     * 事件上传
     *
     * @param eventname
     * @param objJsonStr
     */
    public static void SDKUserEventUpload(String eventname, String objJsonStr) {
        // String concatenation turns a null objJsonStr into the text "null" rather than passing
        // null on.
        NorraViaAnalyticsPlugin.getInstance().enventApplication(eventname, "" + objJsonStr);
    }

    public static void SDKVerificationCodeReq(String email) {
        DevicePlugin.getInstance().YostarRequestCode(email);
    }

    public static void ShowAiHelpFAQs(String serverId, String gameId, String playerId, String age, String social, int vp, String tag) {
        // With no customer-service value set, the tag JSON is parsed into a list and AiHelp FAQs
        // are shown. Otherwise that value opens WebCustormerServiceActivity, and all the arguments
        // are ignored.
        if (TextUtils.isEmpty(NorraViaUtils.getInstance().getCustomrService())) {
            ArrayList<String> list = NorraViaUtils.getInstance().getGs().fromJson(tag, ArrayList.class);
            AiHelpPlugin.showFAQs(serverId, gameId, playerId, age, social, vp, list);
        } else {
            Intent intent = new Intent(instance, WebCustormerServiceActivity.class);
            intent.putExtra("CUSTOMER_SERVICE",NorraViaUtils.getInstance().getCustomrService());
            instance.startActivity(intent);
        }
    }

    /**
     * 系统分享
     *
     * @param text string  if you don't have text,put null
     * @param imagePath string if you don't have imagePath,put null
     */
    public static void SystemShare(String text, String imagePath) {

        // null or empty arguments are turned into empty strings, so the image branch is taken only
        // for a non-empty path.
        if (TextUtils.isEmpty(text)){
            text="";
        }
        if (TextUtils.isEmpty(imagePath)){
            imagePath="";
        }
        if (TextUtils.isEmpty(imagePath)) {
            // Success is reported as soon as the chooser has been started, not after the user
            // picks a target.
            Intent txtIntent = new Intent(android.content.Intent.ACTION_SEND);
            txtIntent.setType("text/plain");
            txtIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
            instance.startActivity(Intent.createChooser(txtIntent, "Share Text"));

            Map<String, Object> resultMaps = new HashMap<>();
            resultMaps.put("METHOD", "OnSystemShareNotify");
            resultMaps.put("R_CODE", 0);
            resultMaps.put("R_MSG", "Share success.");
            ToUnityResult.getInstance().setCallbackInfo(resultMaps);
        } else {

            // The path is decoded only to check that it holds a readable image. The bitmap itself
            // is not shared, the file's content URI is. A missing file is only printed, and the
            // stream stays null.
            FileInputStream is = null;
            try {
                is = new FileInputStream(imagePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {

                // The authority must match a FileProvider declared in the manifest as the package
                // name plus ".fileprovider", and the file must lie under one of its configured
                // paths. Otherwise getUriForFile throws IllegalArgumentException.
                Uri imageUri = FileProvider.getUriForFile(instance, instance.getPackageName() + ".fileprovider", new File(imagePath));
                Intent imgIntent = new Intent();
                imgIntent.setAction(Intent.ACTION_SEND);
                imgIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                imgIntent.setType("image/*");
                instance.startActivity(Intent.createChooser(imgIntent, "Share Image"));

                Map<String, Object> resultMaps = new HashMap<>();
                resultMaps.put("METHOD", "OnSystemShareNotify");
                resultMaps.put("R_CODE", 0);
                resultMaps.put("R_MSG", "Share success.");
                ToUnityResult.getInstance().setCallbackInfo(resultMaps);
            } else {
                // Reached when no bitmap could be decoded from the path. Unity receives R_CODE
                // 300100 and no chooser is shown.
                Map<String, Object> resultMaps = new HashMap<>();
                resultMaps.put("METHOD", "OnSystemShareNotify");
                resultMaps.put("R_CODE", 300100);
                resultMaps.put("R_MSG", "System sharing failed");
                ToUnityResult.getInstance().setCallbackInfo(resultMaps);
            }
        }

    }

    public static void UpdateUserTag(String userID, String vipKey, String userTags) {
        // userTags must be a JSON array, since Gson parses it into an ArrayList before it is
        // passed to AiHelp.setVIP.
        ArrayList<String> list = NorraViaUtils.getInstance().getGs().fromJson(userTags, ArrayList.class);
        AiHelpPlugin.setVIP(instance, userID, vipKey, list);
    }


    private static FirebaseRemoteConfig getFirebaseRemoteConfig() {
        return FirebaseRemoteConfig.getInstance();
    }

    public static NorraVia getInstance() {
        return ourInstance;
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final NorraVia ourInstance = new NorraVia();

    /**
     * The login, link, unlink and pay bundles differ only in ACTION_KEY (10001, 10002, 10003 and
     * 10005 with pay fields). Callers add LOGIN_PLATFORM before calling startAiriActivity.
     */
    public Bundle getLoginBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", 10001);
        return bundle;
    }

    public Bundle getLinkBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", 10002);
        return bundle;
    }

    public Bundle getUnLinkBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", 10003);

        return bundle;
    }

    public String getDeviceId(Activity activity) {
        // Defaults to null, not an empty string, so callers such as SDKInit test it with
        // TextUtils.isEmpty.
        return (String) NorraViaUtils.getInstance().getSp().getSharedPreference("DeviceUuidFactory", null);
    }

    public Bundle getPayBundle(String productId, String serverId, String extradata) {
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", 10005);
        bundle.putString("PRODUCTID", productId);
        bundle.putString("EXTRADATA", extradata);
        bundle.putString("SERVERNO", serverId);
        return bundle;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAiriUid() {
        return airiUid;
    }

    public NorraViaConnect.SDKInfoCallback getSdkInfoCallback() {
        return sdkInfoCallback;
    }

    /**
     * 设置activity
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAiriUid(String airiUid) {
        this.airiUid = airiUid;
    }

    public void setSdkInfoCallback(NorraViaConnect.SDKInfoCallback sdkInfoCallback) {
        this.sdkInfoCallback = sdkInfoCallback;
    }

    /***
     * Start an activity by bundle
     * @param bundle
     */
    public void startAiriActivity(Bundle bundle) {
        // Any open content activity is finished first, so only the newest request's activity stays
        // open.
        if (NorraViaContentActivity.instance != null) {
            NorraViaContentActivity.instance.finish();
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(instance, NorraViaContentActivity.class);
        instance.startActivity(intent);

    }

    public static String GetPresentUID(){
        // Returns the saved login_uid, or an empty string when no login has been stored.
        return (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid","");
    }

    public static String GetPresentAccessToken(){
        return NorraViaUtils.getInstance().getAccessToken();
    }

    public static String GetSafeAreaImpl(){
        // Logs the ROM name, then returns whatever notch string NorraViaUtils currently holds.
        LogUtil.e(RomUtils.getRomInfo().getName());
        return NorraViaUtils.getInstance().getNotchCallback();
    }

    public static String QueryRemoteConfig(String key) {
        FirebaseRemoteConfig firebaseRemoteConfig = getFirebaseRemoteConfig();
        // fetchAndActivate is asynchronous and is not waited for. getString therefore returns the
        // values activated by an earlier fetch, and the first call may return only the key's
        // default.
        firebaseRemoteConfig.fetchAndActivate();
        String result = firebaseRemoteConfig.getString(key);
        return result;
    }

    public static void QuerySkuDetails(String skuLists) {
        // skuLists must be a JSON array of product IDs. Each ID is looked up first in the Play
        // billing dictionary and then in the store's own SKU map, and an ID found in neither is
        // skipped. For example, ["a","b"] where only "a" is known returns a one-element R_SKUS
        // with R_CODE 0.
        List<String> skuList = NorraViaUtils.getInstance().getGs().fromJson(skuLists,List.class);
        List<Map<String,Object>> dataList = new ArrayList<>();
        Map<String, Object> skuDictionary = BillingUtils.getInstance().getSkuDictionary();
        Map<String,Object> storeSkuDetail = NorraViaUtils.getInstance().getStoreSkudetails();
        for (String str:skuList){
            if (skuDictionary.containsKey(str)){
                SkuDetails skuDetails = (SkuDetails)skuDictionary.get(str);
                if (skuDetails!=null){
                    Map<String,Object> map = new HashMap<>();
                    map.put("ID",skuDetails.getSku());
                    Currency currency = Currency.getInstance(skuDetails.getPriceCurrencyCode());
                    // Play's price in micro-units, with the currency's usual decimals. For example,
                    // "US$1,299.99" and "1.299,99 €" both become "1299.99".
                    map.put("PRICE",BigDecimal.valueOf(skuDetails.getPriceAmountMicros(), 6).setScale(currency.getDefaultFractionDigits(), RoundingMode.HALF_UP).toPlainString());
                    // getSymbol uses the device's default locale, so the same currency code can
                    // show different symbols on different devices.
                    map.put("CURRENCY",currency.getSymbol());
                    dataList.add(map);
                }
            }else {
                SDKSkudetails sDKSkudetails = (SDKSkudetails) storeSkuDetail.get(str);
                if (sDKSkudetails!=null){
                    Map<String,Object> map = new HashMap<>();
                    map.put("ID",sDKSkudetails.getProductStoreId());
                    // Store SKUs keep their price as its string form, with none of the scaling or
                    // rounding used for the Play path.
                    map.put("PRICE",sDKSkudetails.getPrice()+"");
                    map.put("CURRENCY",Currency.getInstance(sDKSkudetails.getCurrency()).getSymbol());
                    dataList.add(map);
                }
            }
        }
        Map<String,Object> resultMap = new HashMap<>();
        // An empty result, whether from unknown IDs or an empty request, gives R_CODE 200120 with
        // R_SKUS set to an empty string instead of an array.
        if (dataList.size()<=0){
            resultMap.put("R_CODE",200120);
            resultMap.put("R_SKUS","");
            resultMap.put("R_MSG","failed.");
        }else {
            resultMap.put("R_CODE",0);
            resultMap.put("R_SKUS",new JSONArray(dataList));
            resultMap.put("R_MSG","success.");
        }
        resultMap.put("METHOD","OnQuerySkuDetailsNotify");
        ToUnityResult.getInstance().setCallbackInfo(resultMap);

    }

    public static void QuickLogin() {
        // Runs after a device ID is obtained. It reuses the platform of the last successful login
        // and logs in with the stored login token, while leaving the static loginPlatfrom
        // unchanged.
        GetDeviceId.getDeviceStringId(instance,new GetDeviceId.Callback(){@Override public void onSuccess(String id) {
        status = SDKStatus.LOGIN;
        NorraViaUtils.getInstance().getSp().put("isNew", 0);
        NorraViaUtils.getInstance().setLoginPlatfrom(NorraViaUtils.getInstance().getSuccessPlatfrom());
        DevicePlugin.getInstance().LoginWithLoginToken();
    }});
    }

    public static String getPushToken() {
        // Maps a null token to "", so Unity always receives a string.
        String token = SDKGetFirebaseToken();
        if (token == null) {
            return "";
        }
        return token;
    }

    public static int updateUnityToken(String token, String customId) {
        // An empty or null token is ignored, leaving the UID and token unchanged. The method
        // returns 0 in every case.
        if (!TextUtils.isEmpty(token)) {
            getInstance().setAiriUid(customId);
            NorraViaUtils.getInstance().updateToken(token, customId);
        }
        return 0;
    }



}
