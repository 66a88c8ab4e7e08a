package com.norravia.sdkcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.player.UnityPlayer;

import net.aihelp.init.AIHelpSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends SdkTestBase {

    @Test
    public void guestLoginMakesANewAccount() throws Exception {
        JSONObject login = loginGuest();
        assertEquals(0, login.getInt("R_CODE"));
        assertEquals(1, login.getInt("ISNEW"));
        assertEquals(login.getString("UID"), NorraVia.GetPresentUID());
    }

    /** A verification code for a new mail account, as the game gets it. */
    static String mailCode(String mail) throws Exception {
        NorraVia.SDKVerificationCodeReq(mail);
        assertEquals(0, await("OnVerificationCodeNotify").getInt("R_CODE"));
        return server.lastCode(mail);
    }

    static String newMail() {
        return "p" + System.nanoTime() + "@example.com";
    }

    @Test
    public void guestLoginsReuseTheDevicePairAndQuickLoginTheLastOne() throws Exception {
        String first = loginGuest().getString("UID");
        String uid = loginGuest().getString("UID");
        assertNotEquals(first, uid);
        String device = NorraVia.SDKGetDeviceID();
        assertFalse(device.isEmpty());

        NorraVia.SDKLogin(0, "", "", false);
        JSONObject again = await("OnLoginNotify");
        assertEquals(uid, again.getString("UID"));
        assertEquals(0, again.getInt("ISNEW"));
        assertEquals("", again.getString("BIRTH"));
        assertEquals(again.getString("ACCESS_TOKEN"), NorraVia.GetPresentAccessToken());

        NorraVia.QuickLogin();
        JSONObject quick = await("OnLoginNotify");
        assertEquals(0, quick.getInt("R_CODE"));
        assertEquals(uid, quick.getString("UID"));
        assertEquals(device, NorraVia.SDKGetDeviceID());

        assertEquals(0, NorraVia.updateUnityToken("unity-token", "u1"));
        assertEquals("unity-token", NorraVia.GetPresentAccessToken());
        NorraVia.updateUnityToken("", "u2");
        assertEquals("unity-token", NorraVia.GetPresentAccessToken());
    }

    @Test
    public void migrationCodeLogsInAsItsAccount() throws Exception {
        String uid = loginGuest().getString("UID");
        NorraVia.SDKTranscodeReq();
        JSONObject code = await("OnMigrationCodeNotify");
        assertEquals(0, code.getInt("R_CODE"));
        assertEquals(uid, code.getString("UID"));
        loginGuest();

        NorraVia.SDKLogin(1, uid, code.getString("MIGRATIONCODE"), false);
        JSONObject login = await("OnLoginNotify");
        assertEquals(0, login.getInt("R_CODE"));
        assertEquals(uid, login.getString("UID"));
        assertEquals(1, login.getInt("LOGIN_PLATFORM"));
        assertEquals(code.getString("MIGRATIONCODE"), login.getString("MIGRATIONCODE"));
    }

    @Test
    public void mailCodeLogsInAndRegistLoginReturnsToTheSameAccount() throws Exception {
        String mail = newMail();
        NorraVia.SDKLogin(4, mail, mailCode(mail), false);
        JSONObject first = await("OnLoginNotify");
        assertEquals(0, first.getInt("R_CODE"));
        assertEquals(1, first.getInt("ISNEW"));
        assertEquals(4, first.getInt("LOGIN_PLATFORM"));
        assertEquals(mail, first.getString("SDK_NAME"));

        NorraVia.SDKRegistLogin(mail, mailCode(mail));
        JSONObject second = await("OnLoginNotify");
        assertEquals(first.getString("UID"), second.getString("UID"));
        assertEquals(0, second.getInt("ISNEW"));
    }

    @Test
    public void mailAccountLinksUnlinksAndRelinksToTheGuest() throws Exception {
        String guest = loginGuest().getString("UID");
        String mail = newMail();
        NorraVia.SDKLink(4, mail, mailCode(mail));
        JSONObject link = await("OnLinkNotify");
        assertEquals(0, link.getInt("R_CODE"));
        assertEquals(4, link.getInt("LOGIN_PLATFORM"));

        NorraVia.SDKUnLink(4, mail, mailCode(mail));
        assertEquals(0, await("OnUnLinkNotify").getInt("R_CODE"));
        NorraVia.SDKRegsitLink(mail, mailCode(mail));
        assertEquals(0, await("OnLinkNotify").getInt("R_CODE"));
        NorraVia.SDKUnLink(4, mail, mailCode(mail));
        assertEquals(0, await("OnUnLinkNotify").getInt("R_CODE"));

        NorraVia.SDKNewAccountLink();
        assertEquals(0, await("OnLinkNotify").getInt("R_CODE"));
        NorraVia.SDKLogin(4, mail, mailCode(mail), false);
        assertEquals(guest, await("OnLoginNotify").getString("UID"));
    }

    @Test
    public void birthDeleteRebornAndClear() throws Exception {
        String uid = loginGuest().getString("UID");
        NorraVia.SDKSetBirth("20000101");
        assertEquals(0, await("OnSetBrithNotify").getInt("R_CODE"));

        NorraVia.SDKDeleteAccount();
        assertEquals(0, await("OnDeleteAccountNotify").getInt("R_CODE"));
        NorraVia.SDKLogin(0, "", "", false);
        JSONObject deleted = await("OnLoginNotify");
        assertEquals(100233, deleted.getInt("R_CODE"));
        assertTrue(Long.parseLong(deleted.getString("R_DELETETIME")) > System.currentTimeMillis());

        NorraVia.SDKRebornAccount();
        assertEquals(0, await("OnRebornAccountNotify").getInt("R_CODE"));
        NorraVia.SDKLogin(0, "", "", false);
        JSONObject back = await("OnLoginNotify");
        assertEquals(uid, back.getString("UID"));
        assertEquals("20000101", back.getString("BIRTH"));

        NorraVia.SDKClearAccount();
        assertEquals(0, await("OnClearAccountInfoNotify").getInt("R_CODE"));
        assertEquals("", NorraVia.GetPresentUID());
        NorraVia.SDKLogin(0, "", "", false);
        assertEquals(uid, await("OnLoginNotify").getString("UID"));
    }

    @Test
    public void agreementsAndTheUnderAgeNotice() throws Exception {
        // Without the game's debug flag, no toast says the SDK runs against a test server.
        int toasts = ShadowToast.shownToastCount();
        NorraVia.SDKInit(server.url(), storeId(), false, false);
        JSONObject init = await("OnInitNotify");
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(0, init.getInt("R_CODE"));
        assertEquals(1, init.getInt("IS_POPUP_AGREEMENT"));
        assertTrue(init.getBoolean("SHOW_LOG"));
        assertEquals(server.url() + "app/agreement", NorraVia.SDKGetAgreement());
        NorraVia.SDKGetAgreementInfo();
        JSONObject info = await("OnGetAgreementInfoNotify");
        assertEquals("1", info.getString("AGREEMENT_VERSION"));
        assertEquals("Terms of service, version 1.", info.getString("AGREEMENT_INFO"));
        NorraVia.SDKConifrmAgreement();
        NorraVia.SDKInit(server.url(), storeId(), true, false);
        assertEquals(0, await("OnInitNotify").getInt("IS_POPUP_AGREEMENT"));

        NorraVia.SDKGetShopAgreementInfo("SHOP_AGREEMENT_2");
        assertEquals("Payment Services Act notice.", await("OnGetShopAgreementNotify").getString("SHOP_AGREEMENT"));
        NorraVia.SDKGetUnderAgeAgrement();
        assertEquals(0, await("OnGetUnderAgeAgreementNotify").getInt("isSHOW"));

        server.settings().put("LOCATION", "kr");
        try {
            NorraVia.SDKInit(server.url(), storeId(), true, false);
            await("OnInitNotify");
        } finally {
            server.settings().put("LOCATION", "ja");
        }
        NorraVia.SDKGetUnderAgeAgrement();
        JSONObject under = await("OnGetUnderAgeAgreementNotify");
        assertEquals(1, under.getInt("isSHOW"));
        assertEquals("Purchases by minors need a guardian's consent.", under.getString("SHOP_AGREEMENT"));
        NorraVia.SDKConfrimUnder();
        NorraVia.SDKGetUnderAgeAgrement();
        assertEquals(0, await("OnGetUnderAgeAgreementNotify").getInt("isSHOW"));
    }

    @Test
    public void valuesTheGameReads() throws Exception {
        assertEquals("The migration code is wrong.", NorraVia.SDKGetErrorCode(100150));
        assertEquals("[]", NorraVia.GetSafeAreaImpl());
        assertEquals(FirebaseInstanceId.token, NorraVia.SDKGetFirebaseToken());
        assertEquals(FirebaseInstanceId.token, NorraVia.getPushToken());

        assertEquals("", NorraVia.QueryRemoteConfig("welcome_text"));
        FirebaseRemoteConfig.remoteValues.put("welcome_text", "Hello");
        try {
            assertEquals("Hello", NorraVia.QueryRemoteConfig("welcome_text"));
        } finally {
            FirebaseRemoteConfig.remoteValues.remove("welcome_text");
        }
    }

    @Test
    public void eventsReachAdjustWithTheSettingsTokens() throws Exception {
        Adjust.events.clear();
        NorraVia.SDKUserEventUpload("login", "{\"level\":\"3\"}");
        NorraVia.SDKUserEventUpload("tutorial_done", "");
        assertEquals(1, Adjust.events.size());
        assertEquals("tok1", Adjust.events.get(0).getEventToken());
        assertEquals("3", Adjust.events.get(0).getCallbackParameters().get("level"));

        NorraVia.SDKOnResume();
        assertTrue(Adjust.resumed);
        NorraVia.SDKOnPause();
        assertFalse(Adjust.resumed);
    }

    @Test
    public void customerServiceIsAiHelpOrTheWebPage() throws Exception {
        int shown = AIHelpSupport.faqShown;
        NorraVia.ShowAiHelpFAQs("s1", "g1", "player1", "20", "1", 2, "[\"whale\"]");
        assertEquals(shown + 1, AIHelpSupport.faqShown);
        assertEquals("player1", AIHelpSupport.userId);
        assertEquals(Arrays.asList("whale"), AIHelpSupport.userTags);
        NorraVia.UpdateUserTag("player1", "vip3", "[\"a\",\"b\"]");
        assertEquals("vip3", AIHelpSupport.userData.get("vip"));
        assertEquals(Arrays.asList("a", "b"), AIHelpSupport.userTags);

        server.settings().put("CUSTOMER_SERVICE", server.url() + "help");
        try {
            NorraVia.SDKInit(server.url(), storeId(), true, false);
            await("OnInitNotify");
        } finally {
            server.settings().put("CUSTOMER_SERVICE", "");
        }
        NorraVia.ShowAiHelpFAQs("s1", "g1", "player1", "20", "1", 2, "[]");
        assertEquals(shown + 1, AIHelpSupport.faqShown);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebCustormerServiceActivity.class.getName(), started.getComponent().getClassName());
        ViewGroup root = (ViewGroup) Robolectric.buildActivity(WebCustormerServiceActivity.class, started).setup().get()
                .findViewById(android.R.id.content);
        WebView page = (WebView) ((ViewGroup) root.getChildAt(0)).getChildAt(1);
        assertEquals(server.url() + "help", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void shareClipboardAndStore() throws Exception {
        NorraVia.SystemShare("come play", null);
        assertEquals(0, await("OnSystemShareNotify").getInt("R_CODE"));
        Intent text = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("come play", text.getStringExtra(Intent.EXTRA_TEXT));

        File png = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NorraVia.SystemShare("", png.getPath());
        assertEquals(0, await("OnSystemShareNotify").getInt("R_CODE"));
        Intent image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.quadavio.game.fileprovider/files/shot.png", uri.toString());
        assertTrue(activity.getContentResolver().openInputStream(uri).read() >= 0);
        File notImage = new File(activity.getFilesDir(), "note.png");
        try (FileOutputStream out = new FileOutputStream(notImage)) {
            out.write("not an image".getBytes("UTF-8"));
        }
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        NorraVia.SystemShare("", notImage.getPath());
        assertEquals(300100, await("OnSystemShareNotify").getInt("R_CODE"));

        assertEquals(0, NorraVia.SDKToClipboard("NV-CODE"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("NV-CODE", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        NorraVia.SDKStore();
        assertEquals("market://details?id=com.quadavio.game", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aSetCallbackTakesTheAnswersInsteadOfUnity() throws Exception {
        List<String> got = new ArrayList<>();
        NorraVia.getInstance().setSdkInfoCallback(got::add);
        try {
            NorraVia.SDKClearAccount();
        } finally {
            NorraVia.getInstance().setSdkInfoCallback(null);
        }
        assertEquals("OnClearAccountInfoNotify", new JSONObject(got.get(0)).getString("METHOD"));
        synchronized (UnityPlayer.messages) {
            assertFalse(UnityPlayer.messages.toString().contains("OnClearAccountInfoNotify"));
        }
    }
}
