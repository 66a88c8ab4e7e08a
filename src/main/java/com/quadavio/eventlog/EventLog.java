/*
 * Provides an event-logging API through one shared instance. No method here reads or writes a
 * field. Every boolean method returns true and getPresetProperties returns an empty string, so
 * callers can call in any order and always see success.
 */
package com.quadavio.eventlog;

import android.content.Context;

import java.util.HashMap;

public class EventLog {
    /**
     * Created eagerly at class load, and getInstance hands back this same object whatever context,
     * app id or channel is passed.
     */
    private static final EventLog s_Instance = new EventLog();

    public synchronized static void enableLog(boolean isDebug) {
    }

    public synchronized static EventLog getInstance(Context context, String appId, String channel) {
        return s_Instance;
    }

    public synchronized static boolean setEnvironment(String environment) {
        return true;
    }

    public synchronized static boolean enableRealTimeSend(boolean realTime) {
        return true;
    }

    public synchronized void beatPause() {
    }

    public synchronized void beatResume() {
    }

    public synchronized boolean appStartEvent(String appId, String channel, boolean clearState, HashMap<String, Object> properties) {
        return true;
    }

    public synchronized boolean userLoginEvent(String userId, HashMap<String, Object> properties) {
        return true;
    }

    public synchronized boolean characterLoginEvent(String characterId, String userId, HashMap<String, Object> properties) {
        return true;
    }

    public synchronized boolean setGlobalProperties(HashMap<String, Object> properties) {
        return true;
    }

    public synchronized boolean unsetGlobalProperties(String[] keys) {
        return true;
    }

    public synchronized void clearGlobalProperties() {
    }

    public synchronized void unsetUser() {
    }

    public synchronized void unsetCharacter() {
    }

    public synchronized String getPresetProperties() {
        return "";
    }

    /**
     * Unlike the other instance methods, flush is not synchronized.
     */
    public void flush() {
    }

    public synchronized boolean event(String eventName, HashMap<String, Object> properties) {
        return true;
    }
}
