package com.quadavio.webviewPlugin.akWeb.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The version of each announcement type that was last opened, kept on the device.
 */
public class AnnounceVersionCache {
    private static final String PREFS = "hg_announce_version";
    private static AnnounceVersionCache s_instance = new AnnounceVersionCache();

    public static synchronized AnnounceVersionCache getInstance() {
        return s_instance;
    }

    /**
     * Null when this type was never opened.
     */
    public String getOpenVersion(Context context, String type) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(type, null);
    }

    /**
     * Asks versionUrl for the current version and stores it as the one opened for type. It blocks
     * on the network; a failed query, or a missing type or URL, stores nothing.
     */
    public void saveOpenVersion(final Context context, final String type, String versionUrl) {
        if (context == null || TextUtils.isEmpty(type) || TextUtils.isEmpty(versionUrl)) {
            return;
        }
        QueryAnnounceVersion.getVersion(versionUrl, new AnnounceVersionListener() {
            @Override
            public void getVersionSuccess(String version) {
                SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
                editor.putString(type, version).commit();
            }

            @Override
            public void getVersionFailure(String msg) {
            }
        });
    }
}
