/*
 * Builds default result maps for each SDK callback and delivers them to the game. Each builder
 * fills "METHOD" with the callback name and a default R_CODE, and callers may overwrite fields
 * before passing the map to setCallbackInfo. setCallbackInfo rewrites R_MSG from R_CODE, handles
 * purchase and login side effects, and clears the shared NorraVia.status when it matches the
 * callback. It then sends the map as JSON to a registered SDKInfoCallback, or to Unity when none
 * is set, and closes any open NorraViaContentActivity.
 */
package com.norravia.sdkcall.tools.api;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaConnect;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.entity.AiriLoginEntity;
import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.TwitterPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.DeviceUuidFactory;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ToUnityResult {

    /**
     * Eager singleton; the private constructor keeps this as the only instance.
     */
    private static final ToUnityResult ourInstance = new ToUnityResult();

    public static ToUnityResult getInstance() {
        return ourInstance;
    }

    private ToUnityResult() {
    }

    /**
     * 初始化
     * @return <br>
     * R_VIRTUAL:是否是模拟器 <br>
     * <p>
     * ISCACHE:有缓存1,没缓存0,如果有返回下面参数 <br>
     * LOGIN_NAME:用户名 <br>
     * LOGIN_PLATFORM:平台 <br>
     * LOGIN_UID:用户id <br>
     */
    public Map<String, Object> initResult() {
        Map<String, Object> data = new HashMap<>();
        data.put("R_VIRTUAL", DeviceUuidFactory.isVirtual());
        data.put("METHOD", "OnInitNotify");
        LoginCache cache = new LoginCache().getCache();
        // A null cache means nothing is stored, so only R_VIRTUAL, METHOD and ISCACHE 0 are
        // returned.
        if (cache == null) {
            data.put("ISCACHE", 0);
        } else {
            data.put("ISCACHE", 1);
            data.put("LOGIN_UID", cache.login_uid);
            data.put("LOGIN_PLATFORM", cache.login_platfrom);

            // LOGIN_NAME comes from the cache field matching the platform code, e.g. platform 2
            // gives login_twitter; codes other than 2 to 5 fall back to login_uid.
            if (cache.login_platfrom == 3) {
                data.put("LOGIN_NAME", cache.login_facebook);
            } else if (cache.login_platfrom == 2) {
                data.put("LOGIN_NAME", cache.login_twitter);
            } else if (cache.login_platfrom == 5) {
                data.put("LOGIN_NAME", cache.login_google);
            } else if (cache.login_platfrom == 4) {
                data.put("LOGIN_NAME", cache.login_yostar);
            } else {
                data.put("LOGIN_NAME", cache.login_uid);
            }
        }
        return data;
    }

    /**
     * @param loginPlatform 平台 <br>
     *                      登录
     * @return <br>
     * R_VIRTUAL:是否是模拟器 <br>
     * R_CODE:返回码 <br>
     * R_MSG:消息 <br>
     * <p>
     * UID:uid <br>
     * LOGIN_PLATFORM:平台 <br>
     * ISCAN_BIND_GUEST:是否可以绑定 <br>
     * <p>
     * SDK_NAME:YOSTAR用户名 <br>
     * FACEBOOK_NAME:FACEBOOK用户名 <br>
     * GOOGLE_EMAIL:GOOGLE用户名 <br>
     * TWITTER_NAME:TWITTER用户名 <br>
     * AMAZON_NAME:AMAZON用户名 <br>
     * <p>
     * BIRTH:生日 <br>
     * MIGRATIONCODE:过档码 <br>
     */
    public Map<String, Object> loginResult(int loginPlatform) {
        // Every name, token and code key is pre-filled with an empty string, because
        // setCallbackInfo casts ACCESS_TOKEN, FACEBOOK_NAME, TWITTER_NAME and SDK_NAME to String
        // and ISCAN_BIND_GUEST to int for login callbacks.
        Map<String, Object> data = new HashMap<>();
        data.put("R_VIRTUAL", DeviceUuidFactory.isVirtual());
        data.put("METHOD", "OnLoginNotify");
        data.put("LOGIN_PLATFORM", loginPlatform);
        data.put("ISCAN_BIND_GUEST", NorraViaUtils.getInstance().isNewAccount());
        data.put("SDK_NAME", "");
        data.put("FACEBOOK_NAME", "");
        data.put("TWITTER_NAME", "");
        data.put("GOOGLE_EMAIL", "");
        data.put("ACCESS_TOKEN", "");
        data.put("MIGRATIONCODE", "");
        data.put("BIRTH", "");
        data.put("AMAZON_NAME", "");
        //获取uid
        data.put("UID", NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", ""));
        data.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100100));
        data.put("R_CODE", 100100);
        return data;
    }

    /**
     * link
     * @return <br>
     * R_CODE:返回码 <br>
     * R_MSG:消息 <br>
     * SOCAIL_NAME:LOGIN_NAME <br>
     */
    public Map<String, Object> linkResult() {
        // Default result code 100112; LOGIN_PLATFORM comes from the link platform kept in
        // NorraViaUtils.
        Map<String, Object> data = new HashMap<>();
        data.put("R_CODE", 100112);
        data.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
        data.put("SOCAIL_NAME", "");
        data.put("ACCESS_TOKEN", "");
        data.put("LOGIN_PLATFORM", NorraViaUtils.getInstance().getLinkPlatfrom());
        data.put("METHOD", "OnLinkNotify");
        return data;
    }

    /**
     * reborn
     * @return <br>
     * R_CODE:返回码 <br>
     * R_MSG:消息 <br>
     */
    public Map<String, Object> rebornResult() {
        // Uses the same code, 100110, as deleteResult; only METHOD differs.
        Map<String, Object> data = new HashMap<>();
        data.put("R_CODE", 100110);
        data.put("METHOD", "OnRebornAccountNotify");
        data.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
        return data;
    }

    /**
     * deleteAccount
     * @return <br>
     * R_CODE:返回码 <br>
     * R_MSG:消息 <br>
     */
    public Map<String, Object> deleteResult() {
        Map<String, Object> data = new HashMap<>();
        data.put("R_CODE", 100110);
        data.put("METHOD", "OnDeleteAccountNotify");
        data.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
        return data;
    }

    /**
     * unlink
     * @return <br>
     * R_CODE:返回码 <br>
     * R_MSG:消息 <br>
     * SOCAIL_NAME:LOGIN_NAME <br>
     */
    public Map<String, Object> unlinkResult() {
        // Same defaults as linkResult but without an ACCESS_TOKEN key.
        Map<String, Object> data = new HashMap<>();
        data.put("R_CODE", 100112);
        data.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
        data.put("SOCAIL_NAME", "");
        data.put("METHOD", "OnUnLinkNotify");
        data.put("LOGIN_PLATFORM", NorraViaUtils.getInstance().getLinkPlatfrom());
        return data;
    }

    /**
     * transcode
     * @return <br>
     * R_CODE:返回码 <br>
     * R_MSG:消息 <br>
     * MIGRATIONCODE<br>
     * UID<br>
     */
    public Map<String, Object> transcodeResult() {

        // MIGRATIONCODE and UID stay empty until a caller fills them.
        Map<String, Object> data = new HashMap<>();
        data.put("METHOD", "OnMigrationCodeNotify");
        data.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
        data.put("R_CODE", 100140);
        data.put("MIGRATIONCODE", "");
        data.put("UID", "");
        return data;
    }

    /**
     * 购买
     * @return <br>
     * R_CODE:返回码 <br>
     * R_MSG:消息 <br>
     */
    public Map<String, Object> payResult(int code) {
        // ORDERID starts empty, and setCallbackInfo sends it to the order-meta service when a
        // non-zero code arrives during a purchase.
        Map<String, Object> data = new HashMap<>();
        data.put("R_CODE", code);
        data.put("METHOD", "OnBuyNotify");
        data.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(code));
        data.put("ORDERID", "");
        data.put("EXTRADATA", "");
        return data;
    }

    /**
     * 购买
     * @return <br>
     * R_CODE:返回码 <br>
     * R_MSG:消息 <br>
     */
    public Map<String, Object> payResult() {
        // Fixed purchase code 200120 for callers that have no specific code.
        Map<String, Object> data = new HashMap<>();
        data.put("R_CODE", 200120);
        data.put("METHOD", "OnBuyNotify");
        data.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200120));
        data.put("ORDERID", "");
        data.put("EXTRADATA", "");
        return data;
    }

    /**
     * get role birth
     * @return <br>
     * R_CODE:返回码 <br>
     * R_MSG:消息 <br>
     * BIRTH<br>
     */
    public Map<String, Object> birthRsult() {
        Map<String, Object> data = new HashMap<>();
        data.put("R_CODE", 100170);
        data.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100170));
        data.put("METHOD", "OnSetBrithNotify");
        // BIRTH comes from the current login result held by NorraViaUtils.
        data.put("BIRTH", NorraViaUtils.getInstance().getLoginResult().getBirth());
        return data;
    }

    /**
     * amazon payment status
     * @return <br>
     * offer_ids[]
     */
    public Map<String, Object> amazonResult() {
        // Returns an empty offer_ids array; the placeholder R_MSG is replaced by the text for code
        // -1 in setCallbackInfo.
        String[] offer_ids = {};
        Map<String, Object> data = new HashMap<>();
        data.put("R_CODE", -1);
        data.put("METHOD", "OnAmazonPrimNotify");
        data.put("R_MSG", "Unkonw message");
        data.put("offer_ids", offer_ids);
        return data;
    }

    /**
     * messageReceivedResult
     *
     * @return R_CODE:0 R_MSG:"success" RECEIVED_MSG:""
     */
    public Map<String, Object> messageReceivedResult() {
        // As in the other builders, this R_MSG is overwritten in setCallbackInfo with the text for
        // code 0.
        Map<String, Object> data = new HashMap<>();
        data.put("R_CODE", 0);
        data.put("R_MSG", "success");
        data.put("RECEIVED_MSG", "");
        data.put("METHOD", "OnMessageReceivedNotify");
        return data;
    }

    /**
     * yostar Request
     */
    public Map<String, Object> yostarRequestResult() {
        Map<String, Object> data = new HashMap<>();
        data.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100303));
        data.put("R_CODE", 100303);
        data.put("METHOD", "OnVerificationCodeNotify");
        return data;
    }

    /**
     * queryRemoteConfigResult
     *
     * @return R_CODE:0 R_MSG:"success"
     */
    public Map<String, Object> queryRemoteConfigResult() {
        Map<String, Object> data = new HashMap<>();
        data.put("METHOD", "OnQueryRemotConfigNotify");

        data.put("R_CODE", 0);
        data.put("R_MSG", "success");
        return data;
    }

    /**
     * shopAgreementResult
     *
     * @return R_CODE:100404 R_MSG:100404 SHOP_AGREEMENT:""
     */
    public Map<String, Object> shopAgreementResult() {
        Map<String, Object> data = new HashMap<>();
        data.put("METHOD", "OnGetShopAgreementNotify");

        // R_MSG is an Integer here but becomes the code's text string in setCallbackInfo.
        data.put("R_CODE", 100404);
        data.put("R_MSG", 100404);
        data.put("SHOP_AGREEMENT", "");
        return data;
    }

    /**
     * shopUnderAgeAgreement success
     */
    public Map<String, Object> shopUnderAgeAgreement(int isShow, String un_agree) {
        // The show flag and agreement text come from the caller; R_CODE 0 means success.
        Map<String, Object> data = new HashMap<>();
        data.put("METHOD", "OnGetUnderAgeAgreementNotify");

        data.put("R_CODE", 0);
        data.put("R_MSG", 0);
        data.put("isSHOW", isShow);
        data.put("SHOP_AGREEMENT", un_agree);
        return data;
    }

    /**
     * Requires a non-null METHOD and an Integer R_CODE: a missing METHOD throws at the first
     * equals, and the int casts throw on a null or non-Integer code.
     */
    public void setCallbackInfo(Map<String, Object> message) {

        LogUtil.e("NorraViaStatus:" + NorraVia.status + " == " + message.get("METHOD") + " == " + message.get("R_CODE"));
        // Any buy callback clears the paying flag; only a non-zero code while status is PAY
        // reports ORDERID and the caller's own R_MSG to the server, before that message is
        // replaced below.
        if (message.get("METHOD").equals("OnBuyNotify")) {
            GooglePayUtils.INSTANCE.setPaying(false);
            if ((int) message.get("R_CODE")!=0&&NorraVia.status == SDKStatus.PAY) {
                PayHttpClient.getInstance().service_set_order_meta((String) message.get("ORDERID"), (String) message.get("R_MSG"));
            }
        }

        // From here R_MSG always matches R_CODE, so any R_MSG set by a builder or caller is
        // discarded, e.g. code 0 yields getErrorInfo(0).
        message.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo((int) message.get("R_CODE")));
        // Clears the Twitter login-in-progress flag on every callback, whatever its type.
        TwitterPlugin.getInstance().setLoging(false);

        // This first JSON is only logged and lacks the BIRTH and ISNEW fields added next for
        // login.
        JSONObject result = new JSONObject(message);
        LogUtil.e(result.toString());
        //缓存
        if (message.get("METHOD").equals("OnLoginNotify")) {
            message.put("BIRTH", NorraViaUtils.getInstance().getLoginResult().getBirth());
            // ISNEW reads the "isNew" preference, defaulting to 0.
            message.put("ISNEW", NorraViaUtils.getInstance().getSp().getSharedPreference("isNew", 0));
            //基本信息写到缓存
            AiriLoginEntity entity = new AiriLoginEntity();
            entity.setAccessToken((String) message.get("ACCESS_TOKEN"));
            entity.setAiriUID(NorraVia.getInstance().getAiriUid());
            // ISCAN_BIND_GUEST value 1 means true; any other int means false.
            if ((int) message.get("ISCAN_BIND_GUEST") == 1) {
                entity.setCanBindGuest(true);
            } else {
                entity.setCanBindGuest(false);
            }
            entity.setFacebook_username((String) message.get("FACEBOOK_NAME"));
            entity.setTwitter_username((String) message.get("TWITTER_NAME"));
            entity.setYostar_username((String) message.get("SDK_NAME"));
            entity.setVirtual(DeviceUuidFactory.isVir());
            NorraViaUtils.getInstance().setLoginEntity(entity);
        }


        // Rebuilt so the sent JSON includes the login fields just added.
        result=new JSONObject(message);
        //清空sdk当前状态
        if (message.get("METHOD").equals("OnBuyNotify")) {
            // Status returns to Others only when it matches the callback's kind, e.g. an
            // OnLinkNotify arriving during PAY leaves PAY as is; callbacks not listed here never
            // touch status.
            if (NorraVia.status == SDKStatus.PAY) {
                NorraVia.status = SDKStatus.Others;
            }
        } else if (message.get("METHOD").equals("OnLoginNotify")) {
            if (NorraVia.status == SDKStatus.LOGIN) {
                NorraVia.status = SDKStatus.Others;
            }
        } else if (message.get("METHOD").equals("OnLinkNotify")) {
            LogUtil.e("AmazonRsult:" + result.toString());
            if (NorraVia.status == SDKStatus.LINK) {
                NorraVia.status = SDKStatus.Others;
            }
        } else if (message.get("METHOD").equals("OnUnLinkNotify")) {
            if (NorraVia.status == SDKStatus.UNLINK) {
                NorraVia.status = SDKStatus.Others;
            }
        }

        NorraViaConnect.SDKInfoCallback sdkInfoCallback = NorraVia.getInstance().getSdkInfoCallback();
        // Without a registered callback the JSON goes to Unity's "NorraViaNativeCallBack" object,
        // method "CallBack", and a send failure is only printed.
        if (sdkInfoCallback == null) {
            try {
                UnityTools.sendUnityMessage("NorraViaNativeCallBack", "CallBack", result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            sdkInfoCallback.onSuccess(result.toString());
        }


        // Runs after the result is dispatched, so the game receives it even when an SDK content
        // screen is open.
        if (NorraViaContentActivity.instance != null) {
            NorraViaContentActivity.instance.finish();
        }

    }

}
