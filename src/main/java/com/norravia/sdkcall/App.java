package com.norravia.sdkcall;

import android.app.Application;

/**
 * Holds the game's Application, set by NorraVia.SDKInit from the Unity activity.
 */
public class App {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }
}
