/*
 * Runs Google Sign-In for login, link and unlink, and sends a relink request built from cached
 * account values. init builds a GoogleSignInClient from the GOOGLE_CLIENT_ID init parameter and
 * closes the content activity if that value is empty or unusable. login, link and unlink set the
 * shared action field and open the sign-in activity. onActivityResult turns the returned intent
 * into an account, and onConnected caches its ID, ID token and email and calls the
 * GoogleHttpClient method for the action. Failures become a result map, coded by status, that goes
 * to ToUnityResult.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.GoogleHttpClient;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Map;

public class GoogleLoginPlugin implements CyLogin {
    private GoogleSignInClient mGoogleSignInClient;
    private static GoogleLoginPlugin instance;
    /**
     * Request code for the sign-in activity. onActivityResult ignores results with any other code.
     */
    public final int RC_SIGN_IN = 121212;
    /**
     * Holds the account's email, as set in onConnected. relink sends it in the name position.
     */
    private String googleName;
    private String googleIdToken;
    private String googleId;
    private GoogleSignInOptions gso;
    /**
     * Action in progress: 10001 login, 10002 link, 10003 unlink, 10004 relink. Every operation
     * shares this one field, so the last call made decides how a pending sign-in result is
     * handled.
     */
    private int action = 10001;

    public static GoogleLoginPlugin getInstance() {
        if (instance == null) {
            instance = new GoogleLoginPlugin();
        }
        return instance;
    }

    @Override
    public void createNew() {

    }


    /**
     * Does nothing when init built no client, so login, link and unlink then report no result at
     * all.
     */
    private void startSignInIntent() {
        if (mGoogleSignInClient != null) {
            // Clears the previously signed-in account so the sign-in flow asks for an account
            // again.
            mGoogleSignInClient.signOut();
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // The result comes back with RC_SIGN_IN through the activity, which must pass it to
            // this plugin's onActivityResult.
            NorraViaContentActivity.instance.startActivityForResult(signInIntent, RC_SIGN_IN);
        }

    }

    @Override
    public void init(Activity activity) {
        try {
            // A value that is not a String throws ClassCastException here. The catch below then
            // treats it like a missing client ID.
            String clientId = (String) NorraViaUtils.getInstance().getInitParams().get("GOOGLE_CLIENT_ID");
            // Null or "" logs the problem, marks and finishes the activity, and returns with
            // mGoogleSignInClient still null.
            if (TextUtils.isEmpty(clientId)) {
                LogUtil.e("GoogleClientId is null or null string");
                if (NorraViaContentActivity.instance != null) {
                    NorraViaContentActivity.instance.setIsActivityTrue(false);
                    NorraViaContentActivity.instance.finish();
                }
                return;
            }
             // requestIdToken makes the returned account carry an ID token, which onConnected sends
             // to the server.
             gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(clientId)
                            .requestEmail()
                            .build();
            mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);

        } catch (Exception e) {
            // Any failure while building the client gets the same handling as a missing ID.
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
        // Logs the result code for every request, not only for sign-in.
        LogUtil.e(resultCode + "===========================");
        if (requestCode == RC_SIGN_IN) {
            // A failed or cancelled sign-in shows up as the ApiException thrown by getResult in
            // handleSignInResult.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);

        }
    }

    @Override
    public void relink() {
        // Relink starts no sign-in flow. It only posts the cached values.
        action = 10004;
        // Relink sends the Google values cached by the last onConnected; before any successful
        // sign-in they are null. The stored uid and token default to "".
        String oldToken = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        String oldUid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        GoogleHttpClient.getInstance().service_device_relink(googleId, googleName, googleIdToken, oldUid, oldToken);
    }

    @Override
    public void unlink() {
        action = 10003;
        startSignInIntent();
    }

    public void signOut() {
        // The completion listener is bound to the content activity and ignores the outcome.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(NorraViaContentActivity.instance, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed, so only a completed task reaches
            // the null check.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                onConnected(account);
            } else {
                // Starts as the login map, so relink's 10004 or any other code reports as a login.
                // A null account reports 100223.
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
                result.put("R_CODE", 100223);
                result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100223));
                // This failure path reports but leaves the content activity open.
                ToUnityResult.getInstance().setCallbackInfo(result);

            }

        } catch (com.google.android.gms.common.api.ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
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
            // Three sign-in status codes get their own code and a fixed message. Every other
            // status falls to 100223, with GooglePlayLoginPlugin's status text followed by "error
            // code:" and the number, for example NETWORK_ERROR gives its network sentence plus its
            // numeric code.
            if(e.getStatusCode()==GoogleSignInStatusCodes.SIGN_IN_CANCELLED){
                result.put("R_CODE", 100225);
                result.put("R_MSG", "The sign in was cancelled by the user.");
                ToUnityResult.getInstance().setCallbackInfo(result);
            }else if(e.getStatusCode()==GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS){
                result.put("R_CODE", 100226);
                result.put("R_MSG", "A sign in process is currently in progress and the current one cannot continue.");
                ToUnityResult.getInstance().setCallbackInfo(result);
            }else if(e.getStatusCode()==GoogleSignInStatusCodes.SIGN_IN_FAILED){
                result.put("R_CODE", 100227);
                result.put("R_MSG", "The sign in attempt didn't succeed with the current account.");
                ToUnityResult.getInstance().setCallbackInfo(result);
            }else {

                result.put("R_CODE", 100223);
                result.put("R_MSG",GooglePlayLoginPlugin.getInstance().getStatusMessage(e.getStatusCode())+"error code:"+e.getStatusCode());
                ToUnityResult.getInstance().setCallbackInfo(result);
            }

        }
    }


    private void onConnected(GoogleSignInAccount account) {
        // All three values are cached before dispatch, so a later relink sends the most recent
        // account, whatever action signed it in.
        String idToken = account.getIdToken();
        String email = account.getEmail();
        String userId = account.getId();
        googleId = userId;
        googleIdToken = idToken;
        googleName = email;
        if (action == 10001) {
            // Reads isCreateNew from shared preferences (default false) and sends it as the string
            // "1" or "0".
            boolean isNew = (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false);
            int createNew = isNew ? 1 : 0;
            GoogleHttpClient.getInstance().service_device_create_login(userId, email, idToken, NorraVia.getInstance().getDeviceId(NorraVia.instance), createNew + "");
        }
        // Relink's 10004 and any other code make no server call here.
        if (action == 10002) {
            GoogleHttpClient.getInstance().service_device_link(userId, email, idToken);
        }
        if (action == 10003) {
            GoogleHttpClient.getInstance().service_device_unlink(userId, email, idToken);
        }

    }

}
