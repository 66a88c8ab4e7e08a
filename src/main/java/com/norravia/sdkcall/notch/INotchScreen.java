package com.norravia.sdkcall.notch;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

/**
 * A device's way of reporting its screen cutout (notch).
 */
public interface INotchScreen {

    /** Whether the screen of this activity has a cutout. */
    boolean hasNotch(Activity activity);

    /** Lets the activity's window draw into the cutout area. */
    void setDisplayInNotch(Activity activity);

    /** Reports the cutout rects in screen pixels; null when they cannot be read. */
    void getNotchRect(Activity activity, NotchSizeCallback callback);

    interface NotchSizeCallback {
        void onResult(List<Rect> notchRects);
    }
}
