package com.norravia.sdkcall.tools.entity;

/**
 * Reply of user/login. result 0 is success; the names are those of the accounts linked to this
 * user (null when not linked), reborn_before_ms the deletion deadline in epoch milliseconds
 * (result 5), birth the stored birthday.
 */
public class LoginResult {
    private int result;
    private String accessToken;
    private String facebook_username;
    private String google_username;
    private String twitter_username;
    private String yostar_username;
    private String amazon_username;
    private String transcode;
    private String channelId;
    private String reborn_before_ms;
    private String birth;

    public int getResult() {
        return result;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getFacebook_username() {
        return facebook_username;
    }

    public String getGoogle_username() {
        return google_username;
    }

    public String getTwitter_username() {
        return twitter_username;
    }

    public String getYostar_username() {
        return yostar_username;
    }

    public String getAmazon_username() {
        return amazon_username;
    }

    public String getTranscode() {
        return transcode;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getReborn_before_ms() {
        return reborn_before_ms;
    }

    public String getBirth() {
        return birth;
    }
}
