/*
 * Drives link, login and unlink for each sign-in platform through NorraVia and checks the
 * notifications the game receives. For platforms that sign in on a screen, each call is followed
 * by signIn. It runs the screen the SDK started and feeds back a sign-in result whose extras name
 * the account or carry a cancel, an error or a status. Amazon (10) signs in without a screen,
 * through the user set on the PurchasingService double. The tests cover the success path that
 * keeps the guest's UID, cancel and error codes, guards, and a platform account held by another
 * account.
 */
package com.norravia.sdkcall;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.google.android.gms.common.GoogleApiAvailability;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Sign-in with Twitter (2), Facebook (3), Google (5), Play Games (8) and Amazon (10). */
public class SignInJobsTest extends SdkTestBase {

    /**
     * Runs the screen the SDK started from the game's activity (a login starts it from another
     * thread, so it is waited for; other started screens are skipped) and hands the sign-in that
     * screen started its answer: the account's extras, or the extra "cancel" for the user's cancel.
     * A null answer leaves the sign-in open.
     */
    private Activity signIn(Class<? extends Activity> screen, Intent answer) throws Exception {
        Intent started = null;
        // Poll up to 2000 times with 5 ms sleeps, about 10 s, idling the main looper between
        // polls; an intent started for another screen class is dropped and the loop keeps looking.
        for (int i = 0; i < 2000 && started == null; i++) {
            shadowOf(getMainLooper()).idle();
            started = shadowOf(NorraVia.instance).getNextStartedActivity();
            if (started == null) Thread.sleep(5);
            else if (!started.getComponent().getClassName().equals(screen.getName())) started = null;
        }
        // setup() creates, starts and resumes the screen from the SDK's intent, which makes the
        // screen start its own sign-in request.
        Activity a = Robolectric.buildActivity(screen, started).setup().get();
        if (answer != null) {
            ShadowActivity s = shadowOf(a);
            // Answer the request the screen started for a result: RESULT_CANCELED when the answer
            // has cancel set, otherwise RESULT_OK, with the answer as data. Error and status
            // answers therefore arrive as RESULT_OK.
            s.receiveResult(s.getNextStartedActivityForResult().intent,
                    answer.getBooleanExtra("cancel", false) ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        }
        return a;
    }

    private static Intent account(String id, String token, String name) {
        // The same string is used as both name and email, and the secret is "s-" plus the token,
        // so tok1 gives s-tok1.
        return new Intent().putExtra("user_id", id).putExtra("token", token).putExtra("name", name)
                .putExtra("email", name).putExtra("secret", "s-" + token);
    }

    private static final Intent CANCEL = new Intent().putExtra("cancel", true);

    @Test
    public void facebookLinkLoginUnlink() throws Exception {
        // System.nanoTime makes the id unique, so each run links a platform account no earlier run
        // used.
        linkLoginUnlink(3, NorraViaContentActivity.class, "fb" + System.nanoTime(), "Fia Berg", "FACEBOOK_NAME");
    }

    @Test
    public void twitterLinkLoginUnlink() throws Exception {
        linkLoginUnlink(2, ThirdContentActivity.class, String.valueOf(System.nanoTime()), "tess_w", "TWITTER_NAME");
    }

    /** Guest login, then link, login and unlink with the platform account id/name through its screen. */
    private void linkLoginUnlink(int platform, Class<? extends Activity> screen, String id, String name, String nameKey) throws Exception {
        String uid = loginGuest().getString("UID");
        NorraVia.SDKLink(platform, "", "");
        // Each step signs in the same platform account id with a new token (tok1, tok2, tok3).
        signIn(screen, account(id, "tok1", name));
        JSONObject link = await("OnLinkNotify");
        assertEquals(0, link.getInt("R_CODE"));
        assertEquals(name, link.getString("SOCAIL_NAME"));

        // Logging in with the platform must give back the guest's UID from above, which shows the
        // link bound the platform account to that UID.
        NorraVia.SDKLogin(platform, "", "", false);
        signIn(screen, account(id, "tok2", name));
        JSONObject login = await("OnLoginNotify");
        assertEquals(0, login.getInt("R_CODE"));
        assertEquals(platform, login.getInt("LOGIN_PLATFORM"));
        assertEquals(uid, login.getString("UID"));
        assertEquals(name, login.getString(nameKey));

        // Unlink also goes through the sign-in screen and answers with the platform's number.
        NorraVia.SDKUnLink(platform);
        signIn(screen, account(id, "tok3", name));
        JSONObject unlink = await("OnUnLinkNotify");
        assertEquals(0, unlink.getInt("R_CODE"));
        assertEquals(platform, unlink.getInt("LOGIN_PLATFORM"));
    }

    @Test
    public void googleAndPlayGamesLinkLoginUnlink() throws Exception {
        for (int platform : new int[] {5, 8}) {
            // Each platform gets a fresh guest and a unique id, with the mail made from that id.
            String uid = loginGuest().getString("UID"), id = "g" + System.nanoTime(), mail = id + "@example.com";
            NorraVia.SDKLink(platform, "", "");
            googleSignIn(platform, account(id, "idtok", mail));
            JSONObject link = await("OnLinkNotify");
            assertEquals(0, link.getInt("R_CODE"));
            assertEquals(platform, link.getInt("LOGIN_PLATFORM"));
            assertEquals(mail, link.getString("SOCAIL_NAME"));

            NorraVia.SDKLogin(platform, "", "", false);
            googleSignIn(platform, account(id, "idtok2", mail));
            JSONObject login = await("OnLoginNotify");
            assertEquals(0, login.getInt("R_CODE"));
            assertEquals(platform, login.getInt("LOGIN_PLATFORM"));
            assertEquals(uid, login.getString("UID"));
            // Both platforms report the mail under GOOGLE_EMAIL.
            assertEquals(mail, login.getString("GOOGLE_EMAIL"));

            NorraVia.SDKUnLink(platform);
            googleSignIn(platform, account(id, "idtok3", mail));
            assertEquals(0, await("OnUnLinkNotify").getInt("R_CODE"));
        }
    }

    /** Play Games (8) makes its server call 2 s after the sign-in. */
    private void googleSignIn(int platform, Intent answer) throws Exception {
        signIn(NorraViaContentActivity.class, answer);
        // Advance the main looper by 2 s so that the delayed server call for platform 8 runs.
        if (platform == 8) shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void amazonLinkLoginUnlink() throws Exception {
        String uid = loginGuest().getString("UID"), id = "amzn" + System.nanoTime();
        // The Amazon sign-in reads this user from the PurchasingService double; the finally block
        // clears it so later tests see no user.
        PurchasingService.user = new UserData(id, "Ama Zon");
        try {
            NorraVia.SDKLink(10, "", "");
            JSONObject link = await("OnLinkNotify");
            assertEquals(0, link.getInt("R_CODE"));
            assertEquals("Ama Zon", link.getString("SOCAIL_NAME"));

            NorraVia.SDKLogin(10, "", "", false);
            JSONObject login = await("OnLoginNotify");
            assertEquals(0, login.getInt("R_CODE"));
            assertEquals(10, login.getInt("LOGIN_PLATFORM"));
            assertEquals(uid, login.getString("UID"));
            assertEquals("Ama Zon", login.getString("AMAZON_NAME"));

            NorraVia.SDKUnLink(10);
            assertEquals(0, await("OnUnLinkNotify").getInt("R_CODE"));
        } finally {
            PurchasingService.user = null;
        }
    }

    /** The lifecycle hook asks the Appstore for purchase updates on an activity start while 10 was used last. */
    @Test
    public void amazonPlatformRefreshesPurchasesWhenAnActivityStarts() throws Exception {
        // A one-element array lets the anonymous listener count the calls.
        final int[] updates = {0};
        PurchasingService.user = new UserData("amzn" + System.nanoTime(), "Ama Zon");
        try {
            NorraVia.SDKLogin(10, "", "", false);
            assertEquals(0, await("OnLoginNotify").getInt("R_CODE"));
            // Replace the SDK's purchasing listener with a counter; the finally block registers
            // NorraVia.iapManager again.
            PurchasingService.registerListener(activity, new PurchasingListener() {
                public void onUserDataResponse(UserDataResponse r) { }
                public void onPurchaseResponse(PurchaseResponse r) { }
                public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse r) { updates[0]++; }
            });
            // Starting any activity while 10 was used last asks for purchase updates once. After a
            // guest login makes 0 the last platform, a further start asks for none, so the count
            // stays at 1.
            Robolectric.buildActivity(Activity.class).setup();
            assertEquals(1, updates[0]);
            loginGuest();
            Robolectric.buildActivity(Activity.class).setup();
            assertEquals(1, updates[0]);
        } finally {
            PurchasingService.user = null;
            PurchasingService.registerListener(activity, NorraVia.iapManager);
        }
    }

    private static void assertAnswer(String method, int code, int platform) throws Exception {
        JSONObject answer = await(method);
        // The answer's toString is the assertion message, so a wrong code shows the whole answer.
        assertEquals(answer.toString(), code, answer.getInt("R_CODE"));
        assertEquals(platform, answer.getInt("LOGIN_PLATFORM"));
    }

    @Test
    public void cancelledSignInsAnswerTheCancelCode() throws Exception {
        // A cancelled login answers 100220, while cancelled links and unlinks answer 100225, on
        // both the NorraViaContentActivity and ThirdContentActivity screens.
        NorraVia.SDKLogin(3, "", "", false);
        signIn(NorraViaContentActivity.class, CANCEL);
        assertAnswer("OnLoginNotify", 100220, 3);
        NorraVia.SDKLink(5, "", "");
        signIn(NorraViaContentActivity.class, CANCEL);
        assertAnswer("OnLinkNotify", 100225, 5);
        NorraVia.SDKUnLink(8);
        signIn(NorraViaContentActivity.class, CANCEL);
        assertAnswer("OnUnLinkNotify", 100225, 8);
        NorraVia.SDKLink(2, "", "");
        signIn(ThirdContentActivity.class, CANCEL);
        assertAnswer("OnLinkNotify", 100225, 2);
    }

    @Test
    public void failedSignInsAnswerTheirErrorCodes() throws Exception {
        // The error extra arrives with RESULT_OK: a Facebook link answers 100221 and a Twitter
        // login answers 100227.
        Intent error = new Intent().putExtra("error", "network down");
        NorraVia.SDKLink(3, "", "");
        signIn(NorraViaContentActivity.class, error);
        assertAnswer("OnLinkNotify", 100221, 3);
        NorraVia.SDKLogin(2, "", "", false);
        signIn(ThirdContentActivity.class, error);
        assertAnswer("OnLoginNotify", 100227, 2);
        // Each row is platform, status extra and expected code: 5 with 12500 gives 100227, 5 with
        // 12502 gives 100226, and 8 with 7 gives 100223.
        int[][] googleCodes = {{5, 12500, 100227}, {5, 12502, 100226}, {8, 7, 100223}};
        for (int[] c : googleCodes) {
            NorraVia.SDKLogin(c[0], "", "", false);
            signIn(NorraViaContentActivity.class, new Intent().putExtra("status", c[1]));
            assertAnswer("OnLoginNotify", c[2], 5); // both Google plugins answer failures as 5
        }
        NorraVia.SDKUnLink(10);
        // Amazon unlink needs no screen here and answers 100223.
        assertAnswer("OnUnLinkNotify", 100223, 10);
    }

    @Test
    public void signInGuards() throws Exception {
        // A second Twitter sign-in while one is open is refused.
        NorraVia.SDKLogin(2, "", "", false);
        // A null answer leaves the Twitter login open. The link's screen is run too but left
        // unanswered, and the link is refused with 100226.
        signIn(ThirdContentActivity.class, null);
        NorraVia.SDKLink(2, "", "");
        signIn(ThirdContentActivity.class, null);
        assertAnswer("OnLinkNotify", 100226, 2);

        // With availability reported false, a Google login answers 100224 and starts no screen.
        // Started activities are cleared first so the null check covers only this call, and the
        // static flag is restored in the finally block.
        GoogleApiAvailability.available = false;
        try {
            shadowOf(NorraVia.instance).clearNextStartedActivities();
            NorraVia.SDKLogin(5, "", "", false);
            assertAnswer("OnLoginNotify", 100224, 5);
            assertNull(shadowOf(NorraVia.instance).getNextStartedActivity());
        } finally {
            GoogleApiAvailability.available = true;
        }
    }

    @Test
    public void platformAccountOfAnotherAccountIsRefused() throws Exception {
        String id = "fb" + System.nanoTime();
        // A Facebook login with a new id creates a new account (ISNEW 1); a guest login then gives
        // a different UID.
        NorraVia.SDKLogin(3, "", "", false);
        signIn(NorraViaContentActivity.class, account(id, "fbtok", "Olle"));
        JSONObject other = await("OnLoginNotify");
        assertEquals(1, other.getInt("ISNEW"));
        assertNotEquals(other.getString("UID"), loginGuest().getString("UID"));
        // Linking that Facebook id to the guest is refused with 100210, and unlinking it from the
        // guest answers 100112.
        NorraVia.SDKLink(3, "", "");
        signIn(NorraViaContentActivity.class, account(id, "fbtok", "Olle"));
        assertAnswer("OnLinkNotify", 100210, 3);
        NorraVia.SDKUnLink(3);
        signIn(NorraViaContentActivity.class, account(id, "fbtok", "Olle"));
        assertAnswer("OnUnLinkNotify", 100112, 3);
    }
}
