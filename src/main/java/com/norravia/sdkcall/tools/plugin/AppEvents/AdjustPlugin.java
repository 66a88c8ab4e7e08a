package com.norravia.sdkcall.tools.plugin.AppEvents;

import com.adjust.sdk.Adjust;

/**
 * Passes the game activity's pause and resume to Adjust, which counts sessions from them.
 */
public class AdjustPlugin {

    private static final AdjustPlugin ourInstance = new AdjustPlugin();

    public static AdjustPlugin getInstance() {
        return ourInstance;
    }

    private AdjustPlugin() {
    }

    public void adjustOnPause() {
        Adjust.onPause();
    }

    public void adjustOnResume() {
        Adjust.onResume();
    }
}
