package com.norravia.sdkcall.tools.plugin.LoginEvents;

/**
 * Holds the Twitter flag: true from the moment ThirdContentActivity starts a Twitter sign-in until
 * the next result is sent to Unity (ToUnityResult.setCallbackInfo clears it on every callback).
 */
public class TwitterPlugin {
    private static TwitterPlugin instance;
    private boolean loging;

    public static TwitterPlugin getInstance() {
        if (instance == null) {
            instance = new TwitterPlugin();
        }
        return instance;
    }

    private TwitterPlugin() {
    }

    public void setLoging(boolean loging) {
        this.loging = loging;
    }

    /**
     * True while a Twitter sign-in is under way and its answer has not reached Unity yet.
     */
    public boolean isLoging() {
        return loging;
    }
}
