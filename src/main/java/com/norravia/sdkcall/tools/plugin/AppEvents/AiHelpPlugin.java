package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.app.Activity;

import com.norravia.sdkcall.tools.utils.LogUtil;

import net.aihelp.init.AIHelpSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AIHelp customer support: set-up with the manifest's keys, the FCM push token, the player's
 * information and tags, and the FAQ screen.
 */
public class AiHelpPlugin {

    private AiHelpPlugin() {
    }

    /**
     * apiKey, domain and appId come from the manifest meta-data aihelp_apiKey, aihelp_demain and
     * aihelp_appId; a missing entry is passed on as it is.
     */
    public static void init(Activity activity, String apiKey, String domain, String appId) {
        LogUtil.d("AiHelp init: " + domain + " | " + appId);
        AIHelpSupport.init(activity, apiKey, domain, appId);
    }

    /** The token may be "" when Firebase gave none; it is passed on as it is. */
    public static void setFcmPushToken(String token) {
        AIHelpSupport.setPushTokenAndPlatform(token, AIHelpSupport.PLATFORM_FCM);
    }

    /**
     * Names the player to AIHelp with its VIP key (custom data "vip") and tags; tags may be null
     * when the game sent "null".
     */
    public static void setVIP(Activity activity, String userId, String vipKey, List<String> tags) {
        Map<String, String> data = new HashMap<>();
        data.put("vip", vipKey);
        AIHelpSupport.updateUserInfo(userId, data, tags);
    }

    /**
     * Updates the player's information (playerId as the user id; server, game, age, social and
     * vp as custom data) and tags, then opens all FAQ sections.
     */
    public static void showFAQs(String serverId, String gameId, String playerId, String age, String social, int vp, List<String> tags) {
        Map<String, String> data = new HashMap<>();
        data.put("serverId", serverId);
        data.put("gameId", gameId);
        data.put("age", age);
        data.put("social", social);
        data.put("vp", String.valueOf(vp));
        AIHelpSupport.updateUserInfo(playerId, data, tags);
        AIHelpSupport.showAllFAQSections();
    }
}
