package com.norravia.sdkcall.tools.api;

import android.app.Activity;

import com.norravia.sdkcall.tools.utils.LogUtil;

/**
 * Reaches Unity's UnityPlayer by reflection, so the SDK also loads in a host without Unity.
 */
public class UnityTools {
    private static final String UNITY_PLAYER = "com.unity3d.player.UnityPlayer";

    /** The UnityPlayer class, or null when the host has no Unity. */
    public static Class<?> getUnityClass() {
        try {
            return Class.forName(UNITY_PLAYER);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** UnityPlayer.currentActivity, or null without Unity or before Unity has set it. */
    public static Activity getUnityInstance() {
        Class<?> unity = getUnityClass();
        if (unity == null) {
            return null;
        }
        try {
            return (Activity) unity.getField("currentActivity").get(null);
        } catch (Exception e) {
            LogUtil.e("UnityPlayer.currentActivity not readable: " + e);
            return null;
        }
    }

    /**
     * Calls UnityPlayer.UnitySendMessage(obj, method, msg). Throws when Unity is missing or the call
     * fails, so the caller can tell the message was not delivered.
     */
    public static void sendUnityMessage(String obj, String method, String msg) throws Exception {
        Class<?> unity = getUnityClass();
        if (unity == null) {
            throw new ClassNotFoundException(UNITY_PLAYER);
        }
        unity.getMethod("UnitySendMessage", String.class, String.class, String.class).invoke(null, obj, method, msg);
    }
}
