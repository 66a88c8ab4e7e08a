package com.norravia.sdkcall.tools.entity;

/**
 * Login platforms, by the login type numbers the server and Unity use.
 */
public enum Platform {
    DEVICE(0), TRANSCODE(1), TWITTER(2), FACEBOOK(3), YOSTAR(4);

    private final int index;

    Platform(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
