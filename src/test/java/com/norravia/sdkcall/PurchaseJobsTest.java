/*
 * Runs purchases through NorraVia on the store that the test's name selects, against the account
 * server, and asserts what OnBuyNotify and the other notifications carry and the order state the
 * server holds. Static fields on each store's test double (testPays, owned lists, user) drive it;
 * the @After method resets them, together with any server setting changed through setting(). A
 * typical test logs in with login(), which waits for the product fetch that follows a login. It
 * then buys once unpaid to create an order, makes the store pay, and buys or resumes to see the
 * order confirmed and the store's purchase consumed or fulfilled.
 */
package com.norravia.sdkcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseData;
import com.kddi.market.alml.lib.ALMLClient;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;

/** Purchases on each store, from SDKBuy and the other pay entry points to what the game receives. */
public class PurchaseJobsTest extends SdkTestBase {
    /**
     * The store-side product id that the tests' gem_60 purchases use; the owned purchases and the
     * SkuDetails below are built with it.
     */
    private static final String GEM60 = "com.quadavio.game.gem60";
    /**
     * Gives the name of the running test method, which storeId reads to choose the store.
     */
    @Rule
    public final TestName test = new TestName();
    /**
     * Each changed setting's value from before its first change in this test; putIfAbsent keeps
     * that first value when a key is changed twice, so resetStores restores the original.
     */
    private final Map<String, Object> oldSettings = new HashMap<>();

    /** A test whose name starts with a store's id runs on that store, the others on Google Play. */
    @Override
    protected String storeId() {
        // Prefix match: amazonBuyFailsUnpaid... gives "amazon" and onestoreResume... gives
        // "onestore", while googleBuy..., serverToServer... and the others fall through to
        // "googleplay".
        for (String store : new String[]{"amazon", "au", "samsung", "onestore"}) {
            if (test.getMethodName().startsWith(store)) {
                return store;
            }
        }
        return "googleplay";
    }

    /** What Google Play sells: gem60 at its own price; the server's other products are unknown there. */
    @Before
    public void playProducts() {
        // A price string with a thousands comma and micros of 1099000000 (1,099.00 × 1,000,000);
        // QuerySkuDetails must answer PRICE 1099.00 from it.
        BillingClient.products.put(GEM60, new SkuDetails(GEM60, "US$1,099.00", 1099000000L, "USD"));
    }

    @After
    public void resetStores() {
        // The store doubles keep their state in static fields, so every field is reset here or it
        // would carry into the next test.
        BillingClient.products.clear();
        BillingClient.testPays = false;
        BillingClient.owned.clear();
        PurchasingService.testPays = false;
        PurchasingService.user = null;
        PurchasingService.unfulfilled.clear();
        IapHelper.testPays = false;
        IapHelper.owned.clear();
        PurchaseClient.testPays = false;
        PurchaseClient.owned.clear();
        ALMLClient.testPays = false;
        ALMLClient.validItems.clear();
        // Restore the settings this test changed, because the next test's initSdk initialises from
        // them, and set the under-age agreement back to true.
        server.settings().putAll(oldSettings);
        NorraViaUtils.getInstance().putUnderAgeAgreementInt(true);
    }

    /** Changes a server setting and initialises again, as the game's next start would read it. */
    private void setting(String key, Object value) throws Exception {
        // Save the old value only once. SDKInit runs again so the SDK reads the new value, and
        // await consumes that init answer so later awaits do not see it.
        oldSettings.putIfAbsent(key, server.settings().get(key));
        server.settings().put(key, value);
        NorraVia.SDKInit(server.url(), storeId(), true, false);
        await("OnInitNotify");
    }

    /** Logs in as a new guest and runs until the products fetched after the login are stored. */
    private void login() throws Exception {
        // The loop compares references: it ends once getStoreSkudetails returns a different map
        // object, meaning the fetch after login has stored a new one, or after 10 s.
        Map<String, Object> before = NorraViaUtils.getInstance().getStoreSkudetails();
        loginGuest();
        long end = System.currentTimeMillis() + 10000;
        while (NorraViaUtils.getInstance().getStoreSkudetails() == before && System.currentTimeMillis() < end) {
            // Idle the main looper so that callbacks posted there can run while the fetch
            // completes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Buys as the game does; checks the code, the extraData and the order it names (paid only for 0). */
    private String buy(String productId, String extraData, int code) throws Exception {
        NorraVia.SDKBuy(productId, "s1", extraData);
        return bought(extraData, code);
    }

    private String bought(String extraData, int code) throws Exception {
        // Code 0 requires the server order to be "paid", and any other code requires it to stay
        // "created"; the answer's toString is the assertion message so a wrong code shows the
        // whole answer.
        JSONObject result = await("OnBuyNotify");
        assertEquals(result.toString(), code, result.getInt("R_CODE"));
        assertEquals(extraData, result.getString("EXTRADATA"));
        assertEquals(code == 0 ? "paid" : "created", server.orderState(result.getString("ORDERID")));
        return result.getString("ORDERID");
    }

    /** Buys as the game does and checks the code of an answer that names no order. */
    private JSONObject refused(String productId, String extraData, int code) throws Exception {
        NorraVia.SDKBuy(productId, "s1", extraData);
        JSONObject result = await("OnBuyNotify");
        assertEquals(result.toString(), code, result.getInt("R_CODE"));
        // An empty ORDERID shows that this answer names no order.
        assertEquals("", result.getString("ORDERID"));
        return result;
    }

    /**
     * Arguments pair up as key then value: json("a","1","b","2") gives {"a":"1","b":"2"}. An odd
     * count throws on keyValues[i + 1].
     */
    private static String json(String... keyValues) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            json.put(keyValues[i], keyValues[i + 1]);
        }
        return json.toString();
    }

    @Test
    public void googleBuyIsCancelledUnpaidAndConfirmedAndConsumedWhenPaid() throws Exception {
        login();
        // Billing closed: the purchase connects again, and Play answers the connection later.
        BillingUtils.getInstance().onDestory();
        // Unpaid, gem_60 answers 200340 and leaves the order created. monthly_pass has no Play
        // product here (playProducts adds only GEM60) and answers 200300.
        buy("gem_60", "g1", 200340);
        buy("monthly_pass", "g0", 200300);
        // Once Play pays, the buy answers 0 with the order paid, and an empty owned list shows the
        // purchase was consumed.
        BillingClient.testPays = true;
        buy("gem_60", "g2", 0);
        assertTrue(BillingClient.owned.isEmpty());
    }

    @Test
    public void auBuyIsConfirmedAndInvalidatedWhenPaidAndFailsUnpaid() throws Exception {
        // The au store reads APP_AUKEY, set here to the double's public key; setting() initialises
        // again so the SDK picks the key up.
        setting("APP_AUKEY", ALMLClient.publicKeyBase64());
        login();
        ALMLClient.testPays = true;
        buy("gem_60", "a1", 0);
        // After the paid buy, an empty validItems list shows the item was invalidated.
        assertTrue(ALMLClient.validItems.isEmpty());
        // Unpaid after a paid one: the failure must carry its own extraData, not the last one paid.
        ALMLClient.testPays = false;
        buy("gem_60", "a2", 200220);
    }

    @Test
    public void auScreenBuysForSDKAuBuy() throws Exception {
        setting("APP_AUKEY", ALMLClient.publicKeyBase64());
        login();
        ALMLClient.testPays = true;
        NorraVia.SDKAuBuy("gem_300", "s1", "a3");
        // SDKAuBuy starts a screen from the game's activity; building NorraViaContentActivity from
        // that started intent runs the purchase, and bought then reads its answer.
        Robolectric.buildActivity(NorraViaContentActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        bought("a3", 0);
    }

    @Test
    public void amazonBuyFailsUnpaidAndIsConfirmedAndFulfilledWhenPaid() throws Exception {
        login();
        // With no user in PurchasingService the buy answers 200340. With a user and testPays it
        // answers 0, and an empty unfulfilled list shows the receipt was fulfilled.
        buy("gem_60", "m1", 200340);
        PurchasingService.user = new UserData("amzn-1", "Ann");
        PurchasingService.testPays = true;
        buy("gem_60", "m2", 0);
        assertTrue(PurchasingService.unfulfilled.isEmpty());
    }

    @Test
    public void samsungBuyIsCancelledUnpaidAndConfirmedAndConsumedWhenPaid() throws Exception {
        login();
        // Same pattern as Google: unpaid answers 200340, then paid answers 0 with the owned list
        // emptied.
        buy("gem_60", "s1", 200340);
        IapHelper.testPays = true;
        buy("gem_60", "s2", 0);
        assertTrue(IapHelper.owned.isEmpty());
    }

    @Test
    public void onestoreBuyIsCancelledUnpaidAndConfirmedAndConsumedWhenPaid() throws Exception {
        login();
        // Same pattern as Google: unpaid answers 200340, then paid answers 0 with the owned list
        // emptied.
        buy("gem_60", "o1", 200340);
        PurchaseClient.testPays = true;
        buy("gem_60", "o2", 0);
        assertTrue(PurchaseClient.owned.isEmpty());
    }

    @Test
    public void googleResumeConfirmsAnOwnedPurchase() throws Exception {
        login();
        String orderId = buy("gem_60", "g3", 200340);
        // The owned purchase carries the unpaid order's id as developerPayload and "t-" plus that
        // id as purchaseToken. SDKOnResume confirms it, and the answer names that order with g3,
        // the extraData of the order's buy.
        BillingClient.owned.add(new Purchase(json("productId", GEM60, "purchaseToken", "t-" + orderId, "developerPayload", orderId), "sig"));
        NorraVia.SDKOnResume();
        assertEquals(orderId, bought("g3", 0));
        assertTrue(BillingClient.owned.isEmpty());
    }

    @Test
    public void onestoreResumeConfirmsAnOwnedPurchase() throws Exception {
        login();
        String orderId = buy("gem_60", "o3", 200340);
        PurchaseClient.owned.add(new PurchaseData(json("productId", GEM60, "purchaseToken", "t-" + orderId, "developerPayload", orderId), "sig"));
        NorraVia.SDKOnResume();
        // On this store the resume's answer carries an empty EXTRADATA, not the o3 of the order's
        // buy.
        assertEquals(orderId, bought("", 0));
        assertTrue(PurchaseClient.owned.isEmpty());
    }

    @Test
    public void samsungLoginConfirmsAnOwnedPurchase() throws Exception {
        login();
        String orderId = buy("gem_60", "s3", 200340);
        // The owned product is built with the order's id and an mItemId of GEM60; a new guest
        // login, not a resume, confirms it, with an empty extraData.
        IapHelper.owned.add(new OwnedProductVo("p-" + orderId, orderId, json("mItemId", GEM60)));
        loginGuest();
        assertEquals(orderId, bought("", 0));
        assertTrue(IapHelper.owned.isEmpty());
    }

    @Test
    public void productsAreFetchedAfterLoginForQuerySkuDetails() throws Exception {
        // A new start: Play answers the connection after the products are asked for.
        BillingUtils.getInstance().onDestory();
        // Empty the stored products so that the query below depends on the fetch made after this
        // login.
        BillingUtils.getInstance().getSkuDictionary().clear();
        // A store whose locale writes a decimal comma.
        BillingClient.products.put("com.quadavio.game.monthly", new SkuDetails("com.quadavio.game.monthly", "9,99 €", 9990000L, "EUR"));
        login();
        // Four ids are asked for and three come back, in request order; unknown is dropped.
        // gem_300 comes back as com.quadavio.game.gem300 priced 4.99 although Play lists no such
        // product, and "9,99 €" becomes PRICE 9.99.
        NorraVia.QuerySkuDetails("[\"" + GEM60 + "\",\"com.quadavio.game.monthly\",\"gem_300\",\"unknown\"]");
        JSONObject result = await("OnQuerySkuDetailsNotify");
        assertEquals(0, result.getInt("R_CODE"));
        JSONArray skus = result.getJSONArray("R_SKUS");
        assertEquals(3, skus.length());
        assertEquals(GEM60, skus.getJSONObject(0).getString("ID"));
        assertEquals("1099.00", skus.getJSONObject(0).getString("PRICE"));
        assertEquals("9.99", skus.getJSONObject(1).getString("PRICE"));
        assertEquals("com.quadavio.game.gem300", skus.getJSONObject(2).getString("ID"));
        assertEquals("4.99", skus.getJSONObject(2).getString("PRICE"));
        // A list holding only an unknown id answers 200120.
        NorraVia.QuerySkuDetails("[\"unknown\"]");
        assertEquals(200120, await("OnQuerySkuDetailsNotify").getInt("R_CODE"));
    }

    @Test
    public void serverToServerAnswersForTheOrder() throws Exception {
        login();
        String orderId = buy("gem_60", "g4", 200340);
        // Naming the order created by the unpaid buy answers 0 with that ORDERID; NV-none, an
        // order the server never created, answers 200120.
        NorraVia.SDKServerToServer("s1", activity.getPackageName(), "gem_60", orderId, "token-1");
        JSONObject result = await("OnServerToServerNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals(orderId, result.getString("ORDERID"));
        NorraVia.SDKServerToServer("s1", activity.getPackageName(), "gem_60", "NV-none", "token-1");
        assertEquals(200120, await("OnServerToServerNotify").getInt("R_CODE"));
    }

    @Test
    public void amazonPrimeAnswersTheOfferIds() throws Exception {
        login();
        // A client id answers 0 and the two offer ids in this order; an empty client id answers
        // -1.
        NorraVia.SDKGetPrime("client-1");
        JSONObject result = await("OnAmazonPrimNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals("[\"prime_gem_pack\",\"prime_avatar_frame\"]", result.getJSONArray("offer_ids").toString());
        NorraVia.SDKGetPrime("");
        assertEquals(-1, await("OnAmazonPrimNotify").getInt("R_CODE"));
    }

    @Test
    public void amazonNotifyFulfilsTheReceipt() throws Exception {
        // No login is needed: SDKNotify with the receipt id fulfils that receipt and empties the
        // unfulfilled list.
        PurchasingService.unfulfilled.add(new Receipt("r-1", GEM60));
        NorraVia.SDKNotify("r-1");
        assertTrue(PurchasingService.unfulfilled.isEmpty());
    }

    @Test
    public void googleOwnedPurchaseIsConfirmedBeforeANewOneStarts() throws Exception {
        login();
        String orderId = buy("gem_60", "g5", 200340);
        BillingClient.owned.add(new Purchase(json("productId", GEM60, "purchaseToken", "t-" + orderId, "developerPayload", orderId), "sig"));
        // The owned purchase and a paying store are both in place before the g6 buy; the first
        // answer confirms the owned order with its own extraData g5.
        BillingClient.testPays = true;
        NorraVia.SDKBuy("gem_60", "s1", "g6");
        assertEquals(orderId, bought("g5", 0));
        // The second answer: the owned purchase confirmed again (DBUtils found it still owned and
        // bought nothing), or the new purchase when the first confirmation had consumed it already.
        assertEquals(0, await("OnBuyNotify").getInt("R_CODE"));
        assertTrue(BillingClient.owned.isEmpty());
    }

    @Test
    public void buyGuardsAnswerWithoutAnOrder() throws Exception {
        NorraViaUtils.getInstance().putUnderAgeAgreementInt(true);
        // With the under-age agreement set and LOCATION kr, the first buy is refused with 200380
        // and names no order.
        setting("LOCATION", "kr");
        login();
        refused("gem_60", "k1", 200380);
        // After SDKConfrimUnder the buy goes through to an unpaid order (200340), and the next
        // gem_60 buy answers 200370 with no order.
        NorraVia.SDKConfrimUnder();
        buy("gem_60", "k1", 200340);
        assertEquals("k1", refused("gem_60", "k1", 200370).getString("EXTRADATA"));
        // An unknown product answers 200120 and still echoes its extraData.
        assertEquals("k2", refused("unknown", "k2", 200120).getString("EXTRADATA"));
        // A stale token for the present UID makes the buy answer 100140, the same code the account
        // calls give for it.
        NorraVia.updateUnityToken("stale-token", NorraVia.GetPresentUID());
        refused("gem_60", "k3", 100140);
    }
}
