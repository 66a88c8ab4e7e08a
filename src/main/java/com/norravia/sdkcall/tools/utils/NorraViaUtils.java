package com.norravia.sdkcall.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.notch.INotchScreen;
import com.norravia.sdkcall.notch.impl.SamsungNotchScreen;
import com.norravia.sdkcall.tools.entity.AiriLoginEntity;
import com.norravia.sdkcall.tools.entity.LoginResult;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.entity.YostarParams;
import com.norravia.sdkcall.volley.LogTool;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's state for one process: preferences, the settings the server sent at init
 * (app/getSettings), the store, the current login and the platforms of the last login, link and
 * successful login. Values kept in the "norravia_shared" preferences outlive the process; the rest
 * is reset with it.
 */
public class NorraViaUtils {
    private static final NorraViaUtils ourInstance = new NorraViaUtils();
    private static final String SP_SUCCESS_PLATFORM = "success_platfrom";
    private static final String SP_AGREEMENT_VERSION = "agreement_version";
    private static final String SP_UNDER_AGE = "under_age_agreement";

    private final Gson gs = new Gson();
    private SharedPreferencesHelper sp;
    private String pay_storeId;
    private String baseUrl;
    private Map<String, Object> initParams = new HashMap<>();
    private Map<String, Object> settingMap;
    private Map<String, Object> ADJUST_EVENTTOKENS;
    private boolean newDevice;
    private LoginResult loginResult = new LoginResult();
    private String accessToken;
    private AiriLoginEntity loginEntity;
    private int linkPlatfrom;
    private int loginPlatfrom;
    private com.facebook.login.LoginResult facebookResult;
    private YostarParams yostarParams;
    private Map<String, Object> storeSkudetails = new HashMap<>();
    private List<ProductBeans.ProductsBean> auProductbeans;
    private List<Rect> notchRects;

    public static NorraViaUtils getInstance() {
        return ourInstance;
    }

    private NorraViaUtils() {
    }

    /**
     * The "norravia_shared" preferences. Made on first use for NorraVia.instance (SDKInit reads the
     * device id before service_init_norravia sets the same file again).
     */
    public SharedPreferencesHelper getSp() {
        if (sp == null) {
            sp = new SharedPreferencesHelper(NorraVia.instance, "norravia_shared");
        }
        return sp;
    }

    public void setSp(SharedPreferencesHelper sp) {
        this.sp = sp;
    }

    /** The init's log flag: turns the SDK's and the network layer's debug logs on or off. */
    public void setLogger(boolean showLog) {
        LogUtil.OPEN_LOG = showLog;
        LogTool.OPEN_LOG = showLog;
    }

    /** The store id given to SDKInit ("googleplay", "au", "amazon"...); "" when none. */
    public String getPay_storeId() {
        return pay_storeId == null ? "" : pay_storeId;
    }

    public void setPay_storeId(String pay_storeId) {
        this.pay_storeId = pay_storeId;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * The "settings" object of app/getSettings (FACEBOOK_APPID, GOOGLE_CLIENT_ID, APP_AUKEY,
     * AGREEMENT_VERSION, LOCATION...); an empty map before init answered. The map itself is
     * returned, so callers may add defaults to it.
     */
    public Map<String, Object> getInitParams() {
        return initParams;
    }

    public void setInitParams(Map<String, Object> initParams) {
        this.initParams = initParams == null ? new HashMap<String, Object>() : initParams;
    }

    /** The whole app/getSettings reply. */
    public void setSettingMap(Map<String, Object> settingMap) {
        this.settingMap = settingMap;
    }

    /** Adjust event tokens by event name; null when the settings have none. */
    public Map<String, Object> getADJUST_EVENTTOKENS() {
        return ADJUST_EVENTTOKENS;
    }

    public void setADJUST_EVENTTOKENS(Map<String, Object> ADJUST_EVENTTOKENS) {
        this.ADJUST_EVENTTOKENS = ADJUST_EVENTTOKENS;
    }

    /** A setting as text; "" when absent. */
    private String setting(String key) {
        Object value = getInitParams().get(key);
        return value == null ? "" : value.toString();
    }

    /** AGREEMENT_VERSION of the settings: the agreement the user must have accepted; "" if none. */
    public String getAgreementVersion() {
        return setting("AGREEMENT_VERSION");
    }

    /** The agreement version accepted on this device (confirmAgreement); "" before any. */
    public String getSpAgreementVersion() {
        return (String) getSp().getSharedPreference(SP_AGREEMENT_VERSION, "");
    }

    /** Records on the device that the current agreement version was accepted. */
    public void confirmAgreement() {
        getSp().put(SP_AGREEMENT_VERSION, getAgreementVersion());
    }

    public String getAgreementUrl() {
        return setting("AGREEMENT_URL");
    }

    /** LOCATION of the settings ("kr", "ja"...); "" when not given. */
    public String getLoacation() {
        return setting("LOCATION");
    }

    /** CUSTOMER_SERVICE page of the settings; "" means AIHelp is used instead. */
    public String getCustomrService() {
        return setting("CUSTOMER_SERVICE");
    }

    /**
     * Whether the user still counts as under age: true until putUnderAgeAgreementInt(false) (the
     * user confirmed being an adult) is stored on the device.
     */
    public boolean getUnder() {
        return (Integer) getSp().getSharedPreference(SP_UNDER_AGE, 1) == 1;
    }

    /** Stores the under-age flag on the device as 1 (under age) or 0 (adult). */
    public void putUnderAgeAgreementInt(boolean under) {
        getSp().put(SP_UNDER_AGE, under ? 1 : 0);
    }

    /** The text of an R_CODE. */
    public String getCode(int code) {
        return AiriErrorUtils.getInstance().getErrorInfo(code);
    }

    public Gson getGs() {
        return gs;
    }

    /** A meta-data value of the app's manifest as text; "" when it is not there. */
    public String getApplicationMateData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Updates the security provider through Play services; without them it only logs. */
    public void installGooglePlayServicesProvider(Activity activity) {
        try {
            ProviderInstaller.installIfNeeded(activity);
        } catch (Throwable t) {
            LogUtil.e("installGooglePlayServicesProvider: " + t);
        }
    }

    /** Reads the screen cutout of NorraVia.instance once, for getNotchCallback. */
    public void notchToSDK() {
        INotchScreen notchScreen = new SamsungNotchScreen();
        if (notchScreen.hasNotch(NorraVia.instance)) {
            notchScreen.getNotchRect(NorraVia.instance, new INotchScreen.NotchSizeCallback() {
                @Override
                public void onResult(List<Rect> rects) {
                    notchRects = rects;
                }
            });
        }
    }

    /**
     * The cutout rects read by notchToSDK as JSON, e.g. [{"left":0,"top":0,"right":1080,"bottom":80}];
     * "[]" when the screen has none or they could not be read.
     */
    public String getNotchCallback() {
        JSONArray array = new JSONArray();
        if (notchRects != null) {
            try {
                for (Rect rect : notchRects) {
                    array.put(new JSONObject().put("left", rect.left).put("top", rect.top)
                            .put("right", rect.right).put("bottom", rect.bottom));
                }
            } catch (JSONException e) {
                LogUtil.e(e.toString());
            }
        }
        return array.toString();
    }

    public boolean isNewDevice() {
        return newDevice;
    }

    public void setNewDevice(boolean newDevice) {
        this.newDevice = newDevice;
    }

    /** The stored isNew of the last create or login: 1 for a just-made account, else 0. */
    public Integer isNewAccount() {
        return (Integer) getSp().getSharedPreference("isNew", 0);
    }

    /** The last successful user/login reply; an empty LoginResult before any. */
    public LoginResult getLoginResult() {
        return loginResult;
    }

    /** Keeps the login reply; its access token becomes getAccessToken(). */
    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
        this.accessToken = loginResult.getAccessToken();
    }

    /** Access token of the last successful login or of updateToken; null before either. */
    public String getAccessToken() {
        return accessToken;
    }

    /** Replaces the access token (and the login entity's token and uid, when there is one). */
    public void updateToken(String token, String uid) {
        this.accessToken = token;
        if (loginEntity != null) {
            loginEntity.setAccessToken(token);
            loginEntity.setAiriUID(uid);
        }
    }

    public void setLoginEntity(AiriLoginEntity loginEntity) {
        this.loginEntity = loginEntity;
    }

    /** The guest (device) account's uid; "" when none is cached. */
    public String getDeviceUid() {
        return (String) getSp().getSharedPreference("device_uid", "");
    }

    /** The guest (device) account's token; "" when none is cached. */
    public String getDeviceToken() {
        return (String) getSp().getSharedPreference("device_token", "");
    }

    /** Platform of the current link or unlink (LOGIN_PLATFORM of their answers). */
    public int getLinkPlatfrom() {
        return linkPlatfrom;
    }

    public void setLinkPlatfrom(int linkPlatfrom) {
        this.linkPlatfrom = linkPlatfrom;
    }

    /** Platform of the current login. */
    public int getLoginPlatfrom() {
        return loginPlatfrom;
    }

    public void setLoginPlatfrom(int loginPlatfrom) {
        this.loginPlatfrom = loginPlatfrom;
    }

    /** Stores on the device the platform of the last successful login (QuickLogin reuses it). */
    public void setLoginSuccessPlatfrom(int platform) {
        getSp().put(SP_SUCCESS_PLATFORM, platform);
    }

    /** Platform of the last successful login; 0 (device) when none is stored. */
    public int getSuccessPlatfrom() {
        return (Integer) getSp().getSharedPreference(SP_SUCCESS_PLATFORM, 0);
    }

    /**
     * The yyyyMMdd day that is days after day, e.g. ("20240228", 1) gives "20240229"; "" when day
     * is empty or not an eight-digit yyyyMMdd date.
     */
    public String getDayTime(String day, int days) {
        if (TextUtils.isEmpty(day) || day.length() != 8) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(day, position);
        if (date == null || position.getIndex() != day.length()) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format.format(calendar.getTime());
    }

    public void setFacebookResult(com.facebook.login.LoginResult facebookResult) {
        this.facebookResult = facebookResult;
    }

    /** The last verified Yostar account (account/yostar_auth_submit). */
    public YostarParams getYostarParams() {
        return yostarParams;
    }

    public void setYostarParams(YostarParams yostarParams) {
        this.yostarParams = yostarParams;
    }

    /** The store's products (SDKSkudetails) by product id; empty until they are fetched. */
    public Map<String, Object> getStoreSkudetails() {
        return storeSkudetails;
    }

    public void setStoreSkudetails(Map<String, Object> storeSkudetails) {
        this.storeSkudetails = storeSkudetails == null ? new HashMap<String, Object>() : storeSkudetails;
    }

    public void setAuProductbeans(List<ProductBeans.ProductsBean> auProductbeans) {
        this.auProductbeans = auProductbeans;
    }

    /** The au product with this product id; null when it is not among the fetched products. */
    public ProductBeans.ProductsBean getAuProductbean(String productId) {
        if (auProductbeans != null) {
            for (ProductBeans.ProductsBean bean : auProductbeans) {
                if (bean.getProductId() != null && bean.getProductId().equals(productId)) {
                    return bean;
                }
            }
        }
        return null;
    }
}
