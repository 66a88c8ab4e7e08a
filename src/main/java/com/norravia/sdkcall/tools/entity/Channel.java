package com.norravia.sdkcall.tools.entity;

import android.text.TextUtils;

/**
 * Store channels, numbered for Unity's CHANNEL_ID.
 */
public enum Channel {
    UNKNOWN(0), GOOGLE(1), AU(2), AMAZON(3), SAMSUNG(4), ONESTORE(5);

    private final int index;

    Channel(int index) {
        this.index = index;
    }

    /**
     * The number of a store id such as "googleplay" or "au". Ids are matched by substring in the
     * order SDKBuy picks a store (au, amazon, samsung, onestore), any other id is Google; null or ""
     * gives 0.
     */
    public static int getIndex(String channelId) {
        if (TextUtils.isEmpty(channelId)) return UNKNOWN.index;
        if (channelId.contains("au")) return AU.index;
        if (channelId.contains("amazon")) return AMAZON.index;
        if (channelId.contains("samsung")) return SAMSUNG.index;
        if (channelId.contains("onestore")) return ONESTORE.index;
        return GOOGLE.index;
    }
}
