package com.norravia.sdkcall.tools.entity;

/**
 * Reply of the platforms' create-login and re-link calls: result 0 is success; uid/token the
 * account's login pair; isNew 1 when the account was just made.
 */
public class CreateLoginParams {
    private int result;
    private String uid;
    private String token;
    private int isNew;

    public int getResult() {
        return result;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public int getIsNew() {
        return isNew;
    }
}
