// Stand-in for Unity's UnityPlayer (the game engine that loads this plug-in). It keeps and prints
// every message the game would receive, so an example or a test can read them back.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to the game, in order, as "object|method|message". */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(gameObject + "|" + method + "|" + message);
            messages.notifyAll();
        }
        System.out.println("[Unity] " + gameObject + "." + method + " <- " + message);
    }
}
