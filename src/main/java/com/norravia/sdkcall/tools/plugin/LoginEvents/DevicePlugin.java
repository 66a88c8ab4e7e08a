package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.entity.Platform;
import com.norravia.sdkcall.tools.entity.YostarParams;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;

/**
 * Account jobs that need no third-party sign-in: guest, migration code and Yostar (mail code)
 * accounts, and the account-wide requests. Each method starts the matching HttpClient request,
 * which sends the result to Unity.
 */
public class DevicePlugin {
    private static DevicePlugin instance;

    public static DevicePlugin getInstance() {
        if (instance == null) {
            instance = new DevicePlugin();
        }
        return instance;
    }

    private DevicePlugin() {
    }

    /**
     * Guest login. The cached device pair (device_uid / device_token) logs in directly as platform
     * 0. When isCreateNew is set, or no complete pair is cached (SDKClearAccount may leave empty
     * strings), the server creates or fetches the device account instead.
     */
    public void DeviceLogin() {
        Boolean isCreateNew = (Boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false);
        String uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("device_uid", "");
        String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("device_token", "");
        if (isCreateNew || TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            HttpClient.getInstance().service_device_create();
        } else {
            // service_norravia_login caches the success platform with the login, so it is set first.
            NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.DEVICE.getIndex());
            HttpClient.getInstance().service_norravia_login(0, uid, token);
        }
    }

    /**
     * Logs in to the account of uid with its migration code.
     */
    public void TransCodeLogin(String uid, String code) {
        HttpClient.getInstance().service_transcode_login(uid, code);
    }

    /**
     * Checks the mail code of account, then logs in (creating the account when new).
     */
    public void YostarLogin(String account, String code) {
        HttpClient.getInstance().service_yostar_submit(account, code, 10001);
    }

    /**
     * Checks the mail code of account, then links it to the current account.
     */
    public void YostarLink(String account, String code) {
        HttpClient.getInstance().service_yostar_submit(account, code, 10002);
    }

    /**
     * Checks the mail code of account, then unlinks it from the current account.
     */
    public void YostarUnlink(String account, String code) {
        HttpClient.getInstance().service_yostar_submit(account, code, 10003);
    }

    /**
     * Asks the server to send a verification code to account.
     */
    public void YostarRequestCode(String account) {
        HttpClient.getInstance().service_yostar_request(account);
    }

    /**
     * Links the Yostar account of the last successful code check to the cached device account. A
     * code check (YostarLogin / YostarLink / YostarUnlink) must have succeeded first.
     */
    public void YostarReLink() {
        YostarParams yostarParams = NorraViaUtils.getInstance().getYostarParams();
        HttpClient.getInstance().service_yostar_re_link(yostarParams.getYostar_uid(), yostarParams.getYostar_token(), yostarParams.getYostar_account());
    }

    /**
     * Asks for a migration code of the current account.
     */
    public void TranscodeRequest() {
        HttpClient.getInstance().service_transcode_request();
    }

    public void setBirthDay(String birth) {
        HttpClient.getInstance().service_birth_set(birth);
    }

    /**
     * Deletes the current account (it can be reborn until the server's deadline).
     */
    public void DeleteAccount() {
        HttpClient.getInstance().service_destroy();
    }

    /**
     * Restores the deleted current account.
     */
    public void rebornAccount() {
        HttpClient.getInstance().service_reborn();
    }

    /**
     * Quick login: the cached login pair (login_uid / login_token) with the stored login platform.
     * An empty cache is sent as empty strings, and the server's refusal reaches Unity.
     */
    public void LoginWithLoginToken() {
        String uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        HttpClient.getInstance().service_norravia_login(NorraViaUtils.getInstance().getLoginPlatfrom(), uid, token);
    }
}
