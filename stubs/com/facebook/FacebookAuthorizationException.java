// Stand-in for the Facebook SDK's FacebookAuthorizationException: a sign-in refused by Facebook.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
