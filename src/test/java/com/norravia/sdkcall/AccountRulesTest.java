/*
 * Drives the SDK's account entry points through NorraVia against the account server and asserts
 * the R_CODE and fields of each answer the game receives. Each test starts from the SDKInit done
 * in the base setup and usually logs in first with a guest or mail login, then makes the call
 * whose answer is checked. Tests that change server state, such as the settings or the reborn
 * grace period, put the old value back in a finally block so later tests see it unchanged.
 */
package com.norravia.sdkcall;

import static com.norravia.sdkcall.AccountJobsTest.mailCode;
import static com.norravia.sdkcall.AccountJobsTest.newMail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** The result-code mappings and branches the account jobs rest on. */
public class AccountRulesTest extends SdkTestBase {

    @Test
    public void initFailsWith100230WithoutSettingsOrServer() throws Exception {
        // Copy the settings before clearing them, because clear() empties the map that
        // server.settings() returns and the finally block needs the old entries to restore it.
        Map<String, Object> kept = new LinkedHashMap<>(server.settings());
        server.settings().clear();
        try {
            NorraVia.SDKInit(server.url(), storeId(), true, false);
            assertEquals(100230, await("OnInitNotify").getInt("R_CODE"));
        } finally {
            server.settings().putAll(kept);
        }
        // Second case: a server URL on port 1 of the loopback address gives the same 100230.
        NorraVia.SDKInit("http://127.0.0.1:1/", storeId(), true, false);
        assertEquals(100230, await("OnInitNotify").getInt("R_CODE"));
    }

    @Test
    public void initOffersTheCachedLogin() throws Exception {
        String mail = newMail();
        // A platform 4 login with a fresh mail and the code mailCode returns for it, so that a
        // login exists before the next SDKInit.
        NorraVia.SDKLogin(4, mail, mailCode(mail), false);
        String uid = await("OnLoginNotify").getString("UID");
        // Initialising again must offer that login: ISCACHE 1, with the UID, platform 4 and mail
        // of the login above.
        NorraVia.SDKInit(server.url(), storeId(), true, false);
        JSONObject init = await("OnInitNotify");
        assertEquals(1, init.getInt("ISCACHE"));
        assertEquals(uid, init.getString("LOGIN_UID"));
        assertEquals(4, init.getInt("LOGIN_PLATFORM"));
        assertEquals(mail, init.getString("LOGIN_NAME"));
    }

    @Test
    public void wrongCodesMapToTheirCodes() throws Exception {
        String uid = loginGuest().getString("UID");
        // Ask for a migration code for the guest, then log in with platform 1 using the UID and
        // that code with an X appended, so the code cannot match and the answer is 100150.
        NorraVia.SDKTranscodeReq();
        String code = await("OnMigrationCodeNotify").getString("MIGRATIONCODE");
        NorraVia.SDKLogin(1, uid, code + "X", false);
        assertEquals(100150, await("OnLoginNotify").getInt("R_CODE"));

        String mail = newMail();
        // An empty mail code answers 100305 and a right code with an X appended answers 100303;
        // SDKLink with the same wrong code also answers 100303, with the message asserted below.
        NorraVia.SDKLogin(4, mail, "", false);
        assertEquals(100305, await("OnLoginNotify").getInt("R_CODE"));
        String right = mailCode(mail);
        NorraVia.SDKLogin(4, mail, right + "X", false);
        assertEquals(100303, await("OnLoginNotify").getInt("R_CODE"));
        NorraVia.SDKLink(4, mail, right + "X");
        JSONObject link = await("OnLinkNotify");
        assertEquals(100303, link.getInt("R_CODE"));
        assertEquals("The verification code request failed.", link.getString("R_MSG"));
    }

    @Test
    public void relinkRefusesAMailAccountHeldByAnotherAccount() throws Exception {
        loginGuest();
        String mail = newMail();
        // A mail login after the guest login binds this mail to an account; SDKNewAccountLink is
        // then answered 100210.
        NorraVia.SDKLogin(4, mail, mailCode(mail), false);
        await("OnLoginNotify");
        NorraVia.SDKNewAccountLink();
        assertEquals(100210, await("OnLinkNotify").getInt("R_CODE"));
    }

    @Test
    public void deleteAndRebornRefuseTheWrongState() throws Exception {
        loginGuest();
        // Reborn on an account that is not deleted is refused with 100229; the first delete
        // answers 0, and deleting the already deleted account is refused with 100229 too.
        NorraVia.SDKRebornAccount();
        assertEquals(100229, await("OnRebornAccountNotify").getInt("R_CODE"));
        NorraVia.SDKDeleteAccount();
        assertEquals(0, await("OnDeleteAccountNotify").getInt("R_CODE"));
        NorraVia.SDKDeleteAccount();
        assertEquals(100229, await("OnDeleteAccountNotify").getInt("R_CODE"));
    }

    @Test
    public void anAccountPastItsRebornDeadlineLeavesTheDevice() throws Exception {
        String uid = loginGuest().getString("UID");
        long grace = server.rebornGraceMs;
        // A negative grace of -5000 puts the deletion's reborn deadline in the past; the finally
        // block restores the old grace for other tests.
        server.rebornGraceMs = -5000;
        try {
            NorraVia.SDKDeleteAccount();
            await("OnDeleteAccountNotify");
        } finally {
            server.rebornGraceMs = grace;
        }
        // A guest login on this device now answers 100233 and leaves no present UID, and reborn
        // answers 100110.
        NorraVia.SDKLogin(0, "", "", false);
        assertEquals(100233, await("OnLoginNotify").getInt("R_CODE"));
        assertEquals("", NorraVia.GetPresentUID());
        NorraVia.SDKRebornAccount();
        assertEquals(100110, await("OnRebornAccountNotify").getInt("R_CODE"));

        // The next guest login gets a new account: a different UID with ISNEW 1.
        NorraVia.SDKLogin(0, "", "", false);
        JSONObject fresh = await("OnLoginNotify");
        assertNotEquals(uid, fresh.getString("UID"));
        assertEquals(1, fresh.getInt("ISNEW"));
    }

    @Test
    public void aStaleAccessTokenMapsTo100140() throws Exception {
        loginGuest();
        // Replace the access token with one the server does not know, passing "0" as the second
        // argument; both the migration code and the birth date requests then answer 100140.
        NorraVia.updateUnityToken("stale-token", "0");
        NorraVia.SDKTranscodeReq();
        assertEquals(100140, await("OnMigrationCodeNotify").getInt("R_CODE"));
        NorraVia.SDKSetBirth("20000101");
        assertEquals(100140, await("OnSetBrithNotify").getInt("R_CODE"));
    }

    @Test
    public void theNextDaysLoginSendsTheRetentionEventOnce() throws Exception {
        loginGuest();
        // Store the date 24 hours before now, in yyyyMMdd form, under "retention" so that the next
        // login counts as the next day's.
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis() - 24L * 3600 * 1000);
        NorraViaUtils.getInstance().getSp().put("retention", yesterday);
        // Clear the recorded events after the first login, so that only the two logins below are
        // counted; across both logins exactly one event, with token tok2, must be sent.
        Adjust.events.clear();
        NorraVia.SDKLogin(0, "", "", false);
        await("OnLoginNotify");
        NorraVia.SDKLogin(0, "", "", false);
        await("OnLoginNotify");
        List<String> tokens = new ArrayList<>();
        for (AdjustEvent event : Adjust.events) {
            tokens.add(event.getEventToken());
        }
        assertEquals(List.of("tok2"), tokens);
    }
}
