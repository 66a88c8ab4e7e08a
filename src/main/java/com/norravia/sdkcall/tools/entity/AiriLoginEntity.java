/*
 * Holds one login's account token, uid, linked account names and two flags, filled field by field
 * through setters only; the class offers no getters, and each setter simply replaces the previous
 * value.
 */
package com.norravia.sdkcall.tools.entity;

/**
 * The last login as sent to Unity, kept by NorraViaUtils.setLoginEntity.
 */
public class AiriLoginEntity {
    private String accessToken;
    private String airiUID;
    private boolean canBindGuest;
    /**
     * The three account names stay null until their setter runs, so a name that is never set stays
     * null.
     */
    private String facebook_username;
    private String twitter_username;
    private String yostar_username;
    private boolean virtual;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAiriUID(String airiUID) {
        this.airiUID = airiUID;
    }

    /**
     * Both flags start as false until set.
     */
    public void setCanBindGuest(boolean canBindGuest) {
        this.canBindGuest = canBindGuest;
    }

    public void setFacebook_username(String facebook_username) {
        this.facebook_username = facebook_username;
    }

    public void setTwitter_username(String twitter_username) {
        this.twitter_username = twitter_username;
    }

    public void setYostar_username(String yostar_username) {
        this.yostar_username = yostar_username;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }
}
