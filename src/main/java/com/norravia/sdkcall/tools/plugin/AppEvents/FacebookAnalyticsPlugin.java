package com.norravia.sdkcall.tools.plugin.AppEvents;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.plugin.LoginEvents.FacebookPlugin;
import com.facebook.appevents.AppEventsLogger;

/**
 * Facebook app events tied to the activity's life cycle.
 */
public class FacebookAnalyticsPlugin {

    private static final FacebookAnalyticsPlugin ourInstance = new FacebookAnalyticsPlugin();

    public static FacebookAnalyticsPlugin getInstance() {
        return ourInstance;
    }

    private FacebookAnalyticsPlugin() {
    }

    /**
     * Logs an app activation on each resume. Nothing is logged before FacebookPlugin.init has set
     * the Facebook SDK up (that is, before SDK init has answered), as there is no app id yet.
     */
    public void onRusume() {
        if (FacebookPlugin.getInstance().getLogger() != null) {
            AppEventsLogger.activateApp(NorraVia.instance.getApplication());
        }
    }
}
