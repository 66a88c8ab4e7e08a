package com.norravia.sdkcall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.net.LinkHttpClient;
import com.norravia.sdkcall.tools.net.UnlinkHttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.TwitterPlugin;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Map;

/**
 * The (translucent) screen that runs a Twitter sign-in for login (10001), link (10002) or unlink
 * (10003) and hands the session to the account server. It finishes itself once the sign-in has
 * an answer; the server call answers Unity on its own.
 */
public class ThirdContentActivity extends Activity {
    private TwitterAuthClient authClient;
    private int action;

    /**
     * Starts the screen with bundle: "action" 10001/10002/10003 and "platform" 2 (Twitter).
     */
    public static void startAct(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, ThirdContentActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = getIntent().getIntExtra("action", 10001);
        if (getIntent().getIntExtra("platform", 0) != 2) {
            finish();
            return;
        }
        // One Twitter sign-in at a time: a second request while one runs gets 100226.
        if (TwitterPlugin.getInstance().isLoging()) {
            sendError(100226);
            finish();
            return;
        }
        TwitterPlugin.getInstance().setLoging(true);
        authClient = new TwitterAuthClient();
        authClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = result.data;
                String id = String.valueOf(session.getUserId());
                String name = session.getUserName();
                String authToken = session.getAuthToken().token;
                String authSecret = session.getAuthToken().secret;
                if (action == 10001) {
                    HttpClient.getInstance().service_device_twitter_create_login(id, name, authToken, authSecret);
                } else if (action == 10002) {
                    LinkHttpClient.getInstance().service_twitter_link(id, name, authToken, authSecret);
                } else if (action == 10003) {
                    UnlinkHttpClient.getInstance().service_twitter_unlink(id, name, authToken, authSecret);
                }
                finish();
            }

            @Override
            public void failure(TwitterException exception) {
                sendError(100227);
                finish();
            }
        });
    }

    /**
     * A sign-in screen closed without RESULT_OK is the user's cancel (100225); any other answer
     * goes to the Twitter client, which reports a session or a failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            sendError(100225);
            finish();
        } else {
            authClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends code to Unity in the result shape of this screen's action (login as platform 2).
     */
    private void sendError(int code) {
        Map<String, Object> result = ToUnityResult.getInstance().loginResult(2);
        if (action == 10002) {
            result = ToUnityResult.getInstance().linkResult();
        }
        if (action == 10003) {
            result = ToUnityResult.getInstance().unlinkResult();
        }
        result.put("R_CODE", code);
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(code));
        ToUnityResult.getInstance().setCallbackInfo(result);
    }
}
