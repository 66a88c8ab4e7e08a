package com.norravia.sdkcall.tools.utils;

import android.app.Activity;
import android.app.Application;

/**
 * Keeps the game's Application for the helpers that need a context (toasts, SPUtils, language).
 */
public class Utils {
    private static Application app;

    /** Called by SDKInit with the Unity activity. */
    public static void init(Activity activity) {
        app = activity.getApplication();
    }

    /** Null before init. */
    public static Application getApp() {
        return app;
    }
}
