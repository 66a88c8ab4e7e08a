/*
 * Reads and applies a device's display-cutout settings for one Activity, mostly through reflection
 * so the code loads on platforms lacking the cutout APIs. getNotchRect reads the safe insets from
 * the window's root insets and reports one rect, or null, through the callback. hasNotch checks
 * whether the framework declares a built-in cutout string and caches the answer in
 * mHasDisplayCutout. setDisplayInNotch makes the window fullscreen with a translucent status bar
 * and, where the field exists, asks for layout into the short-edge cutout.
 */
package com.norravia.sdkcall.notch.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.norravia.sdkcall.notch.INotchScreen;
import com.norravia.sdkcall.notch.utils.ScreenUtil;
import com.norravia.sdkcall.tools.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * TargetApi only silences lint API-level checks; it adds no runtime version guard.
 */
@TargetApi(26)
public class SamsungNotchScreen implements INotchScreen {

    /**
     * Result of the latest hasNotch call, reset to false at the start of each call; no other
     * method reads it.
     */
    private boolean mHasDisplayCutout = false;

    @Override
    public void getNotchRect(Activity activity, NotchSizeCallback callback) {

        try {
            // Any failure below, including null root insets (decor view not attached) or a null
            // cutout, throws inside the try and ends in callback.onResult(null).
            Method getDisplayCutout =WindowInsets.class.getDeclaredMethod("getDisplayCutout");
            Object displayCutout = getDisplayCutout.invoke(activity.getWindow().getDecorView().getRootWindowInsets());
            Class<?> displayCutoutClass = displayCutout.getClass();
            int top = (int) displayCutoutClass.getDeclaredMethod("getSafeInsetTop").invoke(displayCutout);
            int bottom = (int) displayCutoutClass.getDeclaredMethod("getSafeInsetBottom").invoke(displayCutout);
            int left = (int) displayCutoutClass.getDeclaredMethod("getSafeInsetLeft").invoke(displayCutout);
            int right = (int) displayCutoutClass.getDeclaredMethod("getSafeInsetRight").invoke(displayCutout);
            LogUtil.e(top + " - " + bottom + " - " + left + " - " + right);

            List<Rect> result = new ArrayList<>();
            // Passes bottom minus top and right minus left, e.g. insets top 80, bottom 0, left 0,
            // right 0 give arguments -80 and 0.
            result.add(ScreenUtil.calculateNotchRect(activity, bottom - top, right - left));
            callback.onResult(result);
        } catch (Exception e) {
            callback.onResult(null);
        }
    }

    @Override
    public boolean hasNotch(Activity activity) {
        try {
            mHasDisplayCutout = false;
            Resources res = activity.getResources();
            // getIdentifier returns 0 when the framework has no such resource, which the check
            // below treats as no cutout.
            int resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec;
            if (resourceId > 0) {
                spec = res.getString(resourceId);
            } else {
                spec = null;
            }
            // Only a non-empty spec string counts as a cutout; on any exception the method returns
            // false, since the field was already reset.
            if (spec != null && !TextUtils.isEmpty(spec)) {
                mHasDisplayCutout = true;
            }
        } catch (Exception e) {
            LogUtil.e("Can not update hasDisplayCutout. " + e.toString());
        }
        return mHasDisplayCutout;
    }

    @Override
    public void setDisplayInNotch(Activity activity) {
        Window window = activity.getWindow();
        // Both flags are added before the reflective step, so they stay applied even when that
        // step fails.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            // getField finds only public fields, including inherited ones; only the two checked
            // reflection exceptions are caught below.
            Field layoutInDisplayCutoutMode = layoutParams.getClass().getField("layoutInDisplayCutoutMode");
            layoutInDisplayCutoutMode.setAccessible(true);
            // setAttributes applies the short-edges cutout mode. Where the field is absent, only the
            // flags above take effect.
            layoutInDisplayCutoutMode.setInt(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            window.setAttributes(layoutParams);
        } catch (NoSuchFieldException e) {
            LogUtil.e("java.lang.NoSuchFieldException: layoutInDisplayCutoutMode");
        } catch (IllegalAccessException e) {
            LogUtil.e("java.lang.IllegalAccessException: layoutInDisplayCutoutMode");
        }
    }
}
