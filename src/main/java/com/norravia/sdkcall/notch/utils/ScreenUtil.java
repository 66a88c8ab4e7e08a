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
     * The strip the notch takes, from the cutout's safe insets as SamsungNotchScreen passes them:
     * verticalInset is bottom - top, horizontalInset right - left, so only their size counts. In
     * portrait it is the strip along the top edge, as deep as the vertical inset; in landscape
     * the strip along the left edge, as wide as the horizontal one.
     */
    public static Rect calculateNotchRect(Activity activity, int verticalInset, int horizontalInset) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return new Rect(0, 0, Math.abs(horizontalInset), metrics.heightPixels);
        }
        return new Rect(0, 0, metrics.widthPixels, Math.abs(verticalInset));
    }
}
