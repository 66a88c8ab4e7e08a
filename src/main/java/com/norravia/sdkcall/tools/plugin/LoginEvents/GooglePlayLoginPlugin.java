/*
 * Signs in through Google Play Games to log in, link or unlink the device account, and relinks
 * from cached values. init builds a games sign-in client that asks for email, the games-lite scope
 * and an ID token, and overlays an empty FrameLayout on the content activity to hold Games popups.
 * login, link and unlink set the shared action field and open the sign-in activity.
 * onActivityResult sends a success to onConnected, which caches the account values and posts a
 * delayed message carrying the action, and a failure to onDisconnected, which reports a
 * status-coded result through ToUnityResult. When the delayed message runs, the Handler calls the
 * GoogleHttpClient method for that action.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.GoogleHttpClient;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Map;

public class GooglePlayLoginPlugin implements CyLogin {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GooglePlayLoginPlugin loginPlugin;
    /**
     * Set for the account on each successful connection and reset to null in onDisconnected.
     */
    private PlayersClient mPlayersClient;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Only results with this request code are handled in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Created and attached in init. After connecting, the Games client shows its popups inside
     * this frame.
     */
    private FrameLayout popupView;
    /**
     * Action in progress: 10001 login, 10002 link, 10003 unlink, 10004 relink. login, link, unlink
     * and relink all overwrite it.
     */
    private int action = 10001;

    /**
     * Holds the account's email, set in onConnected.
     */
    private String googleName;
    private String googleIdToken;
    private String googleId;

    public static GooglePlayLoginPlugin getInstance() {
        if (loginPlugin == null) {
            loginPlugin = new GooglePlayLoginPlugin();
        }
        return loginPlugin;
    }

    /**
     * Checks whether any account is signed in. signOut uses it to return early.
     */
    private boolean isSignedIn() {
        return (GoogleSignIn.getLastSignedInAccount(NorraViaContentActivity.instance) != null);
    }


    @Override
    public void createNew() {
    }

    @Override
    public void init(Activity activity) {
        try {
            // A value that is not a String throws ClassCastException, which the catch below
            // handles like a missing client ID.
            String clientId = (String) NorraViaUtils.getInstance().getInitParams().get("GOOGLE_CLIENT_ID");
            // Null or "" closes the activity and leaves mGoogleSignInClient null.
            if (TextUtils.isEmpty(clientId)) {
                LogUtil.e("GoogleClientId is null or null string");
                if (NorraViaContentActivity.instance != null) {
                    NorraViaContentActivity.instance.setIsActivityTrue(false);
                    NorraViaContentActivity.instance.finish();
                }
                return;
            }
            // Built on DEFAULT_GAMES_SIGN_IN. The ID token and email are what onConnected later
            // caches and sends.
            GoogleSignInOptions signInOption = new GoogleSignInOptions.Builder(
                    GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestEmail()
                    .requestScopes(Games.SCOPE_GAMES_LITE)
                    .requestIdToken(clientId)
                    .build();

            mGoogleSignInClient = GoogleSignIn.getClient(activity, signInOption);


            // Full width and wrapped height. addContentView places the frame over the activity's
            // existing content.
            popupView = new FrameLayout(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // If NorraViaContentActivity.instance is null this throws, and the catch below then
            // only logs, because its own null check skips the finish.
            NorraViaContentActivity.instance.addContentView(popupView, params);

        } catch (Exception e) {
            // Any failure here gets the same handling as a missing client ID.
            if (NorraViaContentActivity.instance != null) {
                NorraViaContentActivity.instance.setIsActivityTrue(false);
                NorraViaContentActivity.instance.finish();
            }
            LogUtil.e(e.toString());
        }

    }

    @Override
    public void link() {
        action = 10002;
        startSignInIntent();

    }

    @Override
    public void login() {
        action = 10001;
        startSignInIntent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // A failed or cancelled sign-in throws ApiException and goes to onDisconnected. A
                // completed sign-in goes to onConnected.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (com.google.android.gms.common.api.ApiException apiException) {
                onDisconnected(apiException);
            }
        }
    }

    @Override
    public void relink() {
        // Relink opens no sign-in flow. It sends the values from the last onConnected, and the
        // stored uid and token default to "".
        action = 10004;
        String oldToken = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        String oldUid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        GoogleHttpClient.getInstance().service_device_relink(googleId, googleName, googleIdToken, oldUid, oldToken);
    }

    @Override
    public void unlink() {
        action = 10003;
        // Unlink opens the same interactive flow as login and link. Only the action code differs.
        startSignInIntent();
    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        LogUtil.e("onConnected(): connected to Google APIs ," + googleSignInAccount.getEmail());
        // Creates the Players client for the account that was just returned.
        mPlayersClient = Games.getPlayersClient(NorraViaContentActivity.instance, googleSignInAccount);
        // Popups use the last signed-in account rather than the account passed in, and they show
        // inside popupView.
        Games.getGamesClient(NorraViaContentActivity.instance, GoogleSignIn.getLastSignedInAccount(NorraViaContentActivity.instance)).setViewForPopups(popupView);
        // The cached values are read when the delayed message runs, not now.
        googleId = googleSignInAccount.getId();
        googleIdToken = googleSignInAccount.getIdToken();
        googleName = googleSignInAccount.getEmail();
        // The server call runs 2000 ms later, for the action this sign-in was started for: the
        // message carries it, so a login, link or unlink started in that window changes nothing.
        mHandler.sendEmptyMessageDelayed(action, 2000);

    }

    /**
     * Created without a Looper, so it runs on the thread that built this singleton. The message's
     * what is the action.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the action posted by onConnected. The fields hold whatever the most
            // recent onConnected wrote, so a second sign-in that finishes within 2000 ms replaces
            // the values the first message sends.
            if (msg.what == 10001) {
                // Reads isCreateNew from shared preferences (default false) and sends it as the
                // string "1" or "0".
                boolean isNew = (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false);
                int createNew = isNew ? 1 : 0;
                GoogleHttpClient.getInstance().service_device_create_login(googleId, googleName, googleIdToken, NorraVia.getInstance().getDeviceId(NorraVia.instance), createNew + "");
            }
            if (msg.what == 10002) {
                GoogleHttpClient.getInstance().service_device_link(googleId, googleName, googleIdToken);
            }
            // 10004 and any other value make no server call.
            if (msg.what == 10003) {
                GoogleHttpClient.getInstance().service_device_unlink(googleId, googleName, googleIdToken);
            }
        }
    };

    /**
     * Reports a failed sign-in for the current action. It reads the exception's status code, so e
     * must not be null.
     */
    private void onDisconnected(com.google.android.gms.common.api.ApiException e) {
        LogUtil.e("onDisconnected()");

        // Drops the Players client before the failure is reported.
        mPlayersClient = null;
        // Starts as the login map, so any action outside 10001–10003 reports as a login.
        Map result = ToUnityResult.getInstance().loginResult(5);
        if (action == 10001) {
            result = ToUnityResult.getInstance().loginResult(5);
        }
        if (action == 10003) {
            result = ToUnityResult.getInstance().unlinkResult();
        }
        if (action == 10002) {
            result = ToUnityResult.getInstance().linkResult();
        }
        // Three sign-in status codes get their own codes, 100225 to 100227. Everything else is
        // 100223 with getStatusMessage's text and no number, for example TIMEOUT gives "Timed out
        // while awaiting the result."
        if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
            result.put("R_CODE", 100225);
            result.put("R_MSG", "The sign in was cancelled by the user.");
            ToUnityResult.getInstance().setCallbackInfo(result);
        } else if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS) {
            result.put("R_CODE", 100226);
            result.put("R_MSG", "A sign in process is currently in progress and the current one cannot continue.");
            ToUnityResult.getInstance().setCallbackInfo(result);
        } else if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
            result.put("R_CODE", 100227);
            result.put("R_MSG", "The sign in attempt didn't succeed with the current account.");
            ToUnityResult.getInstance().setCallbackInfo(result);
        } else {

            result.put("R_CODE", 100223);
            result.put("R_MSG", getStatusMessage(e.getStatusCode()));
            ToUnityResult.getInstance().setCallbackInfo(result);
        }
    }

    /**
     * Opens the interactive flow without signing out first. init must have built the client,
     * because a null client throws NullPointerException here.
     */
    private void startSignInIntent() {
        Intent intent = mGoogleSignInClient.getSignInIntent();
        NorraViaContentActivity.instance.startActivityForResult(intent, RC_SIGN_IN);
    }

    /**
     * Tries to sign in without showing UI. Success and failure take the same onConnected and
     * onDisconnected paths as the interactive flow.
     */
    private void signInSilently() {
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(NorraViaContentActivity.instance,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            LogUtil.e("signInSilently(): success");

                            // onConnected posts the server call for whatever action is current
                            // when the sign-in completes.
                            onConnected(task.getResult());
                        } else {
                            LogUtil.e("signInSilently(): failure" + task.getException());
                            onDisconnected((com.google.android.gms.common.api.ApiException) task.getException());
                        }
                    }
                });
    }

    private void signOut() {
        LogUtil.e("signOut()");

        // Returns early with only a log when no account is signed in, so no sign-out request is
        // made.
        if (!isSignedIn()) {
            LogUtil.e("signOut() called, but was not signed in!");

            return;
        }

        mGoogleSignInClient.signOut().addOnCompleteListener(NorraViaContentActivity.instance,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        boolean successful = task.isSuccessful();
                        LogUtil.e("signOut(): " + (successful ? "success" : "failed"));

                        onDisconnected((com.google.android.gms.common.api.ApiException) task.getException());
                    }
                });
    }

    /**
     * Public because GoogleLoginPlugin also uses it for its fallback message. Each listed
     * CommonStatusCodes constant returns a fixed sentence.
     */
    public String getStatusMessage(int statusCode) {
        if (statusCode == CommonStatusCodes.API_NOT_CONNECTED) {
            return "The client attempted to call a method from an API that failed to connect.";
        } else if (statusCode == CommonStatusCodes.CANCELED) {
            return "The result was canceled either due to client disconnect or cancel().";
        } else if (statusCode == CommonStatusCodes.DEVELOPER_ERROR) {
            return "The application is misconfigured. This error is not recoverable and will be treated as fatal. The developer should look at the logs after this to determine more actionable information.";
        } else if (statusCode == CommonStatusCodes.ERROR) {
            return "The operation failed with no more detailed information.";
        } else if (statusCode == CommonStatusCodes.INTERNAL_ERROR) {
            return "An internal error occurred. Retrying should resolve the problem.";
        } else if (statusCode == CommonStatusCodes.INTERRUPTED) {
            return "A blocking call was interrupted while waiting and did not run to completion.";
        } else if (statusCode == CommonStatusCodes.INVALID_ACCOUNT) {
            return "The client attempted to connect to the service with an invalid account name specified.";
        } else if (statusCode == CommonStatusCodes.NETWORK_ERROR) {
            return "A network error occurred. Retrying should resolve the problem.";
        } else if (statusCode == CommonStatusCodes.RESOLUTION_REQUIRED) {
            return "Completing the operation requires some form of resolution.";
        } else if (statusCode == CommonStatusCodes.SERVICE_DISABLED) {
            return "The installed version of Google Play services has been disabled on this device.";
        } else if (statusCode == CommonStatusCodes.SERVICE_VERSION_UPDATE_REQUIRED) {
            return "The installed version of Google Play services is out of date.";
        } else if (statusCode == CommonStatusCodes.SIGN_IN_REQUIRED) {
            return "The client attempted to connect to the service but the user is not signed in.";
        } else if (statusCode == CommonStatusCodes.SUCCESS) {
            return "The operation was successful.";
        } else if (statusCode == CommonStatusCodes.SUCCESS_CACHE) {
            return "The operation was successful, but was used the device's cache.";
        } else if (statusCode == CommonStatusCodes.TIMEOUT) {
            return "Timed out while awaiting the result.";
        }
        // Any code not listed above gets the library's own string for that code.
        return CommonStatusCodes.getStatusCodeString(statusCode);
    }
}
