// Stand-in for the Facebook SDK's LoginManager: starts the Facebook sign-in screen
// (com.facebook.FacebookActivity) for result and turns its result Intent into onSuccess / onCancel
// / onError of the registered callback. Result extras: "user_id", "token", "name", "email"; or
// "error" (message) with "error_type" "authorization" for a refused authorization. A result other
// than RESULT_OK is the user's cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface;
    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private LoginManager() {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                onResult(resultCode, data, callback);
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static void onResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
        } else if (data.hasExtra("error")) {
            String message = data.getStringExtra("error");
            callback.onError("authorization".equals(data.getStringExtra("error_type"))
                    ? new FacebookAuthorizationException(message) : new FacebookException(message));
        } else {
            String userId = data.getStringExtra("user_id");
            AccessToken accessToken = new AccessToken(data.getStringExtra("token"), userId);
            AccessToken.setCurrentAccessToken(accessToken);
            GraphRequest.putProfile(userId, data.getStringExtra("name"), data.getStringExtra("email"));
            callback.onSuccess(new LoginResult(accessToken));
        }
    }
}
