/*
 * Routes analytics events through one eagerly created singleton holding two EventLog trackers.
 * init builds one from the class's fixed app id and the "cn" channel, and track sends to it.
 * getGameEvent builds the other from caller-given ids, and jsTrack sends to it. Until the matching
 * setup call has run, events are dropped silently.
 */
package com.quadavio.webviewPlugin.akWeb.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quadavio.eventlog.EventLog;

import java.util.HashMap;

public class EventLogManager {

    private static EventLogManager s_Instance = new EventLogManager();

    private EventLog s_eventLog = null;
    private EventLog games_eventLog = null;

    private final String APP_ID = "YOUR_EVENTLOG_APP_ID";

    private boolean isInit = false;

    private HashMap<String, Object> globalProperties = new HashMap<String, Object>();

    public static synchronized EventLogManager getInstance() {
        return EventLogManager.s_Instance;
    }

    /**
     * Returns without effect if any argument is null or empty. Once a tracker is held, later calls
     * with other ids keep the first one.
     */
    public void getGameEvent(Context context, String appid, String channel) {
        if (context == null || TextUtils.isEmpty(appid) || TextUtils.isEmpty(channel)) {
            return;
        }
        if (games_eventLog == null) {
            this.games_eventLog = EventLog.getInstance(context, appid, channel);
        }
    }

    /**
     * Repeat calls do not rebuild the tracker; they only re-put the version entry and push the
     * same map to it again.
     */
    public void init(Context context) {
        if (!isInit) {
            isInit = true;
            this.s_eventLog = EventLog.getInstance(context, APP_ID, "cn");
        }
        globalProperties.put("web_sdk_vn", "1.8.0");
        if (s_eventLog != null) {
            s_eventLog.setGlobalProperties(globalProperties);
        }
    }

    public void track(String eventName, HashMap<String, Object> eventProperty) {
        if (s_eventLog != null) {
            s_eventLog.event(eventName, eventProperty);
        }
    }

    public void jsTrack(String eventName, HashMap<String, Object> eventProperty) {
        if (games_eventLog != null) {
            games_eventLog.event(eventName, eventProperty);
        }
    }
}
