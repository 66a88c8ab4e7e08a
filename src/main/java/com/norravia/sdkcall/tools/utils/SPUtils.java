package com.norravia.sdkcall.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences in a file of their own ("norravia_sp_utils"), apart from the account data,
 * so SDKClearAccount leaves them. Made on first use, after Utils.init.
 */
public class SPUtils {
    private static SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils() {
        sp = Utils.getApp().getSharedPreferences("norravia_sp_utils", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
