package com.norravia.sdkcall.tools.entity;

/**
 * Reply of user/create, user/transcode_verify and the calls that only answer a result code:
 * result 0 is success; uid/token the account's login pair; isNew 1 when the account was just made.
 */
public class DeviceCrateEntity {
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
