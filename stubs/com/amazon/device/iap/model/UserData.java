// Stand-in for Amazon In-App Purchasing's UserData (the signed-in Amazon account).
package com.amazon.device.iap.model;

public class UserData {
    private final String userId;
    private final String userName;

    /** userName is the account's display name. */
    public UserData(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
