package com.norravia.sdkcall.tools.utils;

import android.util.Log;

/**
 * The SDK's log. e always logs; d and i log only while OPEN_LOG or DEBUG is on (the settings'
 * app_debug or the init's log flag turns them on).
 */
public class LogUtil {
    private static final String TAG = "NorraVia";
    public static boolean DEBUG = false;
    public static boolean OPEN_LOG = false;

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (OPEN_LOG || DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (OPEN_LOG || DEBUG) Log.i(TAG, String.valueOf(msg));
    }
}
