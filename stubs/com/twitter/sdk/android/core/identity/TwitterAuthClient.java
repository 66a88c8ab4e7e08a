// Stand-in for Twitter Kit's TwitterAuthClient: starts the Twitter sign-in screen (OAuthActivity)
// for result and turns the result Intent into a session or a failure. Result extras: "user_id"
// (a number), "name", "token", "secret"; or "error" (message).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> callback;

    /**
     * Replaces a pending callback; Twitter Kit instead fails the new callback while a sign-in is
     * in progress.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent(activity, OAuthActivity.class), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Callback<TwitterSession> cb = callback;
        callback = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            cb.failure(new TwitterException("Authorization failed, request was canceled."));
        } else if (data.hasExtra("error")) {
            cb.failure(new TwitterException(data.getStringExtra("error")));
        } else {
            long userId;
            try {
                userId = Long.parseLong(data.getStringExtra("user_id"));
            } catch (NumberFormatException e) {
                cb.failure(new TwitterException("Authorization failed, no user id."));
                return;
            }
            TwitterAuthToken token = new TwitterAuthToken(data.getStringExtra("token"), data.getStringExtra("secret"));
            // Only the callback gets the session; Twitter Kit also saves it as active.
            cb.success(new Result<>(new TwitterSession(token, userId, data.getStringExtra("name"))));
        }
    }
}
