// Stand-in for the AIHelp customer-support SDK: records what the app hands it and each FAQ opening.
package net.aihelp.init;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class AIHelpSupport {
    public static final String PLATFORM_FCM = "FCM";

    /** The user the last updateUserInfo named, its custom data and tags. */
    public static String userId;
    public static Map<String, String> userData;
    public static List<String> userTags;
    /** How many times the FAQ sections were opened. */
    public static int faqShown;

    public static void init(Context context, String apiKey, String domain, String appId) {
    }

    public static void setPushTokenAndPlatform(String token, String platform) {
    }

    public static void updateUserInfo(String id, Map<String, String> data, List<String> tags) {
        userId = id;
        userData = data;
        userTags = tags;
    }

    public static void showAllFAQSections() {
        faqShown++;
    }
}
