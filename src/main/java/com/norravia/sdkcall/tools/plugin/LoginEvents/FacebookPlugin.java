/*
 * Drives Facebook sign-in for three operations, login, link and unlink, each named by an action
 * code that startFacebook receives. init must run first: it sets the app ID from the init
 * parameters, initializes the SDK and creates the CallbackManager to which onActivityResult
 * forwards activity results. startFacebook registers a callback and opens the login flow. On
 * success a Graph request fetches the user's name, then the user ID and token go to the HTTP
 * client for that action. On cancel or error it builds a result map for that action, hands it to
 * ToUnityResult and closes NorraViaContentActivity.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.net.LinkHttpClient;
import com.norravia.sdkcall.tools.net.UnlinkHttpClient;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Map;

/**
 * Facebook三方登陆处理类
 */
public class FacebookPlugin implements CyLogin {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static FacebookPlugin instance = null;
    /**
     * Built in init. startFacebook and onActivityResult both use it, so init must run before
     * either of them.
     */
    private CallbackManager callbackManager;
    /**
     * Stays null until init runs, and getLogger returns it as it stands.
     */
    private AppEventsLogger logger;

    public AppEventsLogger getLogger() {
        return logger;
    }


    public static FacebookPlugin getInstance() {
        if (instance == null) {
            instance = new FacebookPlugin();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private FacebookPlugin() {
    }

    @Override
    public void createNew() {
    }

    @Override
    public void init(Activity activity) {
        // When the init parameters have no FACEBOOK_APPID, a default string is stored under that
        // key so the toString call below always has a value.
        if (!NorraViaUtils.getInstance().getInitParams().containsKey("FACEBOOK_APPID")) {
            NorraViaUtils.getInstance().getInitParams().put("FACEBOOK_APPID", "YOUR_FACEBOOK_APP_ID");
        }
        FacebookSdk.setApplicationId(NorraViaUtils.getInstance().getInitParams().get("FACEBOOK_APPID").toString());
        // Initializes with NorraVia.instance. The activity passed to init is not used in this
        // method.
        FacebookSdk.sdkInitialize(NorraVia.instance);
        logger = AppEventsLogger.newLogger(NorraVia.instance);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        callbackManager = CallbackManager.Factory.create();

    }

    @Override
    public void link() {
        startFacebook(10002);
    }

    @Override
    public void login() {
        startFacebook(10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the login activity's result to the SDK, which then calls the FacebookCallback
        // registered in startFacebook. Without this call the callback never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void relink() {

    }

    @Override
    public void unlink() {
        startFacebook(10003);
    }


    /**
     * action picks the follow-up: 10001 login, 10002 link, 10003 unlink. With any other value the
     * sign-in still runs, but success makes no server call and cancel or error reports a login
     * result.
     */
    public void startFacebook(final int action) {


        // The anonymous callback captures this call's action, so its outcome is routed by the
        // action it was started with.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            private ProfileTracker mProfileTracker;

            @Override
            public void onSuccess(final LoginResult loginResult) {
                // A one-element array lets the Graph callback, an inner class, write the name
                // back.
                final String[] facebookName = {""};
                // Asks the Graph API for the signed-in user's node. The fields parameter set below
                // limits the reply to id, first_name, name and email.
                GraphRequest request = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), loginResult.getAccessToken().getUserId(), new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // A missing JSON body, name or email throws and is swallowed. facebookName
                        // keeps "" only when name was not read, and the server calls below run
                        // either way.
                        try {
                            facebookName[0] = response.getJSONObject().getString("name");
                            String mail = response.getJSONObject().getString("email");
                        } catch (Throwable e) {

                        }
                        String userId = loginResult.getAccessToken().getUserId();
                        String token = loginResult.getAccessToken().getToken();
                        if (action == 10001) {
                            // Only login stores the LoginResult in NorraViaUtils, and it does so
                            // before the server call.
                            NorraViaUtils.getInstance().setFacebookResult(loginResult);
                            HttpClient.getInstance().service_divce_facebook_create_login(userId, token);
                        }
                        if (action == 10002) {
                            LinkHttpClient.getInstance().service_facebook_link(userId, token, facebookName[0]);
                        }
                        if (action == 10003) {
                            UnlinkHttpClient.getInstance().service_facebook_unlink(userId,token,facebookName[0]);
                        }
                        // Runs for every action once the chosen server method returns, and even
                        // when no branch matched.
                        NorraViaContentActivity.instance.finish();

                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,first_name,name,email");
                request.setParameters(parameters);
                // Asynchronous: the callback above runs only when the Graph response arrives.
                request.executeAsync();




            }

            @Override
            public void onCancel() {
                // Starts as the login map, so an action outside 10001–10003 reports as a login.
                // The branches below replace it for link and unlink.
                Map result = ToUnityResult.getInstance().loginResult(3);
                if (action == 10001) {
                    result = ToUnityResult.getInstance().loginResult(3);
                }
                if (action == 10002) {
                    result = ToUnityResult.getInstance().linkResult();
                }
                if (action == 10003) {
                    result = ToUnityResult.getInstance().unlinkResult();
                }
                // 100220 is the code this callback reports for a cancel. Its message comes from
                // AiriErrorUtils.
                result.put("R_CODE", 100220);
                result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100220));

                ToUnityResult.getInstance().setCallbackInfo(result);
                // Only this path checks the activity for null before finishing it.
                if (NorraViaContentActivity.instance != null)
                    NorraViaContentActivity.instance.finish();
            }

            @Override
            public void onError(FacebookException error) {
                Map result = ToUnityResult.getInstance().loginResult(3);
                if (action == 10001) {
                    result = ToUnityResult.getInstance().loginResult(3);
                }
                if (action == 10002) {
                    result = ToUnityResult.getInstance().linkResult();
                }
                if (action == 10003) {
                    result = ToUnityResult.getInstance().unlinkResult();
                }
                // The error path works like cancel but reports 100221.
                result.put("R_CODE", 100221);
                // The SDK's error message is appended after a colon, for example "<text for
                // 100221>:<exception message>".
                result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100221) + ":" + error.getMessage());

                // On an authorization error with a token present, the SDK logs out and retries
                // with public_profile only. No result is reported then; the retry ends in this
                // same callback. Without a token the error is reported and the activity closes.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                        LoginManager.getInstance().logInWithReadPermissions(NorraViaContentActivity.instance, Arrays.asList("public_profile"));
                    } else {
                        ToUnityResult.getInstance().setCallbackInfo(result);
                        NorraViaContentActivity.instance.finish();
                    }
                } else {
                    ToUnityResult.getInstance().setCallbackInfo(result);
                    NorraViaContentActivity.instance.finish();
                }

            }
        });
        // Asks for public_profile and email, launched from the content activity. The outcome
        // reaches the registered callback only through this plugin's onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(NorraViaContentActivity.instance, Arrays.asList("public_profile", "email"));

    }


}
