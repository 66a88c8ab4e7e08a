package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.os.Bundle;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.plugin.LoginEvents.FacebookPlugin;
import com.norravia.sdkcall.tools.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Event reporting to Adjust and Facebook app events. An event goes to Adjust under the token that
 * the settings' ADJUST_EVENTTOKENS give its name, and is not sent there when the name has no
 * token; it goes to Facebook under its name once FacebookPlugin has a logger.
 */
public class NorraViaAnalyticsPlugin {

    private static NorraViaAnalyticsPlugin instance;

    /**
     * Created on first use, which starts Adjust with the settings' ADJUST_APPTOKEN (sandbox while
     * the settings' app_debug has logging on, production otherwise). HttpClient calls it once init
     * has stored the settings.
     */
    public static synchronized NorraViaAnalyticsPlugin getInstance() {
        if (instance == null) {
            instance = new NorraViaAnalyticsPlugin();
        }
        return instance;
    }

    private NorraViaAnalyticsPlugin() {
        Object appToken = NorraViaUtils.getInstance().getInitParams().get("ADJUST_APPTOKEN");
        String environment = LogUtil.DEBUG ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        Adjust.onCreate(new AdjustConfig(NorraVia.instance, appToken == null ? null : appToken.toString(), environment));
    }

    /**
     * A game event. json is a JSON object whose entries become the event's parameters (values as
     * strings); anything else ("", "null", bad JSON) sends the event without parameters.
     */
    public void enventApplication(String name, String json) {
        JSONObject params = null;
        try {
            params = new JSONObject(json);
        } catch (JSONException e) {
            LogUtil.d("event " + name + " without parameters: " + json);
        }
        track(name, params);
    }

    public void enventLogIn() {
        track("login", null);
    }

    /** Sent once per device on the login of the day after the first login (see HttpClient). */
    public void retention_2d() {
        track("retention_2d", null);
    }

    /** Sent once per device on the login seven days after the first login. */
    public void retention_7d() {
        track("retention_7d", null);
    }

    /** The FCM token, for Adjust's uninstall tracking. */
    public void pushToken(String token) {
        Adjust.setPushToken(token, NorraVia.instance);
    }

    private void track(String name, JSONObject params) {
        Map tokens = NorraViaUtils.getInstance().getADJUST_EVENTTOKENS();
        Object token = tokens == null ? null : tokens.get(name);
        if (token != null && !TextUtils.isEmpty(token.toString())) {
            AdjustEvent event = new AdjustEvent(token.toString());
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    event.addCallbackParameter(key, params.optString(key));
                }
            }
            Adjust.trackEvent(event);
        } else {
            LogUtil.d("no Adjust token for event " + name);
        }
        AppEventsLogger logger = FacebookPlugin.getInstance().getLogger();
        if (logger != null) {
            Bundle bundle = new Bundle();
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    bundle.putString(key, params.optString(key));
                }
            }
            logger.logEvent(name, bundle);
        }
    }
}
