package com.norravia.sdkcall.notch.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Screen geometry for the notch code.
 */
public class ScreenUtil {

    /**
     * The rect of a notch notchWidth wide and notchHeight deep, centred on the screen's top edge in
     * portrait, and on its left edge (the top of the device turned) in landscape.
     */
    public static Rect calculateNotchRect(Activity activity, int notchWidth, int notchHeight) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int top = (metrics.heightPixels - notchWidth) / 2;
            return new Rect(0, top, notchHeight, top + notchWidth);
        }
        int left = (metrics.widthPixels - notchWidth) / 2;
        return new Rect(left, 0, left + notchWidth, notchHeight);
    }
}
