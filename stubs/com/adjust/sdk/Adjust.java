// Stand-in for the Adjust SDK: keeps the session state and every tracked event.
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {
    /** True between onResume and onPause. */
    public static boolean resumed;
    /** Every tracked event, in order. */
    public static final List<AdjustEvent> events = Collections.synchronizedList(new ArrayList<>());

    public static void onCreate(AdjustConfig adjustConfig) {
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    public static void setPushToken(String token, Context context) {
    }
}
