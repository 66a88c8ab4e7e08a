package com.norravia.sdkcall.tools.entity;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.utils.NorraViaUtils;

/**
 * The last successful login, kept on the device so init can offer it again (ISCACHE). It is
 * stored as one JSON text under KEY in NorraViaUtils' preferences.
 */
public class LoginCache {
    /** Preference key of the saved cache; SharedPreferencesHelper.clearLogin removes it. */
    public static final String KEY = "login_cache";

    public String login_uid;
    /** Platform number of the login (see Platform). */
    public int login_platfrom;
    public String login_facebook;
    public String login_google;
    public String login_twitter;
    public String login_yostar;
    public String login_amazon;

    /** Saves these fields, replacing any cache saved before. */
    public void loginSave() {
        NorraViaUtils.getInstance().getSp().put(KEY, NorraViaUtils.getInstance().getGs().toJson(this));
    }

    /** The saved cache as a new LoginCache, or null when none is saved. */
    public LoginCache getCache() {
        String json = (String) NorraViaUtils.getInstance().getSp().getSharedPreference(KEY, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return NorraViaUtils.getInstance().getGs().fromJson(json, LoginCache.class);
    }
}
