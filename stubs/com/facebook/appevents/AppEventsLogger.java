// Stand-in for the Facebook SDK's AppEventsLogger: keeps every logged event and app activation.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    /** Every logged event, in order: its parameters plus the name under "_eventName". */
    public static final List<Bundle> events = Collections.synchronizedList(new ArrayList<>());
    /** How many times activateApp was called. */
    public static int activations;

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
        activations++;
    }

    public void logEvent(String eventName, Bundle parameters) {
        Bundle event = parameters == null ? new Bundle() : new Bundle(parameters);
        event.putString("_eventName", eventName);
        events.add(event);
    }
}
