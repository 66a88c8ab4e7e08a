/*
 * Offers a Unity-facing form of the logging API in which properties and keys arrive as strings
 * instead of maps or arrays. Each method returns a fixed value. Only setEnvironment reaches
 * EventLog, passing its argument straight through to EventLog's static method.
 */
package com.quadavio.eventlog;

import android.content.Context;

public class EventLogForUnity {
    private static final EventLogForUnity s_Instance = new EventLogForUnity();

    /**
     * Always returns the one eagerly built instance, and init need not be called first, since no
     * method here depends on it.
     */
    public synchronized static EventLogForUnity getInstance() {
        return s_Instance;
    }

    public boolean init(Context context, String appId, String channel) {
        return true;
    }

    public void enableLog(boolean isDebug) {
    }

    public boolean setEnvironment(String environment) {
        // The result is whatever EventLog.setEnvironment returns, which in EventLog is always
        // true.
        return EventLog.setEnvironment(environment);
    }

    public boolean enableRealTimeSend(boolean realTime) {
        return true;
    }

    public boolean beatPause() {
        return true;
    }

    public boolean beatResume() {
        return true;
    }

    public boolean appStartEvent(String appId, String channel, boolean clearState, String properties) {
        return true;
    }

    public boolean userLoginEvent(String userId, String properties) {
        return true;
    }

    public boolean characterLoginEvent(String characterId, String userId, String properties) {
        return true;
    }

    public boolean setGlobalProperties(String properties) {
        return true;
    }

    public boolean unsetGlobalProperties(String keys) {
        return true;
    }

    public boolean clearGlobalProperties() {
        return true;
    }

    public boolean unsetUser() {
        return true;
    }

    public boolean unsetCharacter() {
        return true;
    }

    public String getPresetProperties() {
        return "";
    }

    public void flush() {

    }

    public boolean event(String eventName, String properties) {
        return true;
    }
}
