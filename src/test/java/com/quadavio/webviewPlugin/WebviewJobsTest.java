/*
 * Drives the WebviewLoader singleton through its announcement, preload, mini-webview and
 * web-support calls under Robolectric, and checks the answers the game receives as OnExtraInfo
 * messages in UnityPlayer.messages. setUp resets the loader's shared flags and cache before
 * initialising it on a fresh UnityPlayerActivity, and tearDown stops web support. Each check pairs
 * one loader call with one await, which takes the oldest message, so awaits must follow the order
 * in which answers are sent.
 */
package com.quadavio.webviewPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadavio.webviewPlugin.akWeb.WebviewCacheController;
import com.quadavio.webviewPlugin.akWeb.WebviewDialog;
import com.quadavio.webviewPlugin.akWeb.WebviewInterface;
import com.quadavio.webviewPlugin.akWeb.WebviewManager;
import com.quadavio.webviewPlugin.akWeb.WebviewUserData;
import com.quadavio.webviewPlugin.miniWeb.view.MiniWebViewActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

import standin.AnnouncementServer;

@RunWith(RobolectricTestRunner.class)
public class WebviewJobsTest {
    /**
     * Started again in each setUp; tests change a type's version through setVersion, and a null
     * version makes isNew answer failure.
     */
    private static AnnouncementServer server;
    /**
     * Shared singleton, so isOpen, isMiniOpen and cacheVersionPairs keep their values from one
     * test to the next unless setUp resets them.
     */
    private final WebviewLoader loader = WebviewLoader.getInstance();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AnnouncementServer.start();
        server.setVersion("notice", "1");
        server.setVersion("activity", "1");
        ShadowView.setUseRealViewAnimations(true);
        // Drops answers left by an earlier test so the first await here sees only this test's
        // messages.
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        loader.isOpen = false;
        loader.isMiniOpen = false;
        // Cached versions from an earlier test would otherwise decide what isNewByCache answers
        // here.
        loader.cacheVersionPairs.clear();
        loader.initWebview(activity, "stable");
    }

    @After
    public void tearDown() {
        loader.stopWebSupport(activity);
    }

    /** Runs the main looper until the game receives an OnExtraInfo message (10 s at most). */
    private static JSONObject await() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main thread, among them the ones that send answers to
            // the game.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (UnityPlayer.messages) {
                if (!UnityPlayer.messages.isEmpty()) {
                    // Takes the oldest message, so each await consumes exactly one answer, in the
                    // order they were sent.
                    String message = UnityPlayer.messages.remove(0);
                    assertTrue(message, message.startsWith("(hgwebview_callback)|OnExtraInfo|"));
                    return new JSONObject(message.substring("(hgwebview_callback)|OnExtraInfo|".length()));
                }
            }
            Thread.sleep(5);
        }
        fail("the game received nothing");
        return null;
    }

    private static String answer(JSONObject message) throws Exception {
        JSONObject msg = message.optJSONObject("msg");
        // {"code":2,"msg":{"flag":1}} gives "2:1", {"code":6,"msg":{"errorCode":-2}} gives "6:-2",
        // and with no msg object only the code is left, such as "3"; flag wins when both keys are
        // present.
        return message.getInt("code") + (msg == null ? "" : ":" + (msg.has("flag") ? msg.get("flag") : msg.get("errorCode")));
    }

    /** The page's HGSDK object, as the page of the open announcement sees it. */
    private static WebviewInterface page() throws Exception {
        WebviewDialog dialog = WebviewManager.getInstance().getTargetWebviewDialog("HGUniWebview");
        // The private webView field is read by reflection to reach the object registered as HGSDK,
        // so the test can call what the page's JavaScript calls.
        Field field = WebviewDialog.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (WebviewInterface) shadowOf((WebView) field.get(dialog)).getJavascriptInterface("HGSDK");
    }

    @Test
    public void announcementIsNewUntilOpenedThenLoadsAndCloses() throws Exception {
        loader.isNew(activity, "notice");
        // Before the first open, isNew answers flag 1 (new), and so does isNewByCache.
        assertEquals("2:1", answer(await()));
        loader.isNewByCache(activity, "notice");
        assertEquals("4:1", answer(await()));

        loader.load(activity, "notice", "{\"uid\":\"7\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loader.isOpen);
        // The page's report that loading finished is what produces the load answer 1:0.
        page().loadingFinish();
        assertEquals("1:0", answer(await()));

        loader.toastInsideWebView(1, "it's new");
        shadowOf(Looper.getMainLooper()).idle();
        Field field = WebviewDialog.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView webView = (WebView) field.get(WebviewManager.getInstance().getTargetWebviewDialog("HGUniWebview"));
        // The apostrophe in "it's new" must reach the script as \' because the JSON argument is
        // wrapped in single quotes, and type 1 is expected to become "warn".
        assertEquals("javascript:window.HgGameJsBridge.API.toast('{\"type\":\"warn\",\"message\":\"it\\'s new\"}')",
                shadowOf(webView).getLastEvaluatedJavascript());
        // A phone or mail link on a device with no dialer or mail app is taken and opens nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        for (final String link : new String[]{"tel:0123456789", "mailto:help@example.com"}) {
            // The proxy answers every WebResourceRequest call with the link's Uri, which covers
            // getUrl; true means the client took the link itself.
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, (WebResourceRequest) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(link))));
        }

        // Once opened, the notice is no longer new: isNew gives flag 0, with or without extra
        // arguments, and the cached check agrees.
        loader.isNew(activity, "notice", "{\"lang\":\"en\"}");
        assertEquals("2:0", answer(await()));
        loader.isNewByCache(activity, "notice");
        assertEquals("4:0", answer(await()));

        page().close();
        // A close from the page answers code 3 with no msg and clears isOpen.
        assertEquals("3", answer(await()));
        assertFalse(loader.isOpen);

        // A higher version on the server makes the opened notice new again.
        server.setVersion("notice", "2");
        loader.isNew(activity, "notice");
        assertEquals("2:1", answer(await()));
    }

    @Test
    public void isNewAnswersFailureAndUnknownFlags() throws Exception {
        server.setVersion("activity", null);
        loader.isNew(activity, "activity");
        // A type whose version the server cannot give answers flag 2.
        assertEquals("2:2", answer(await()));
        // Unknown types, a null activity and a mapped type whose entry has only a contentUrl all
        // answer flag -1.
        loader.isNew(activity, "unknown");
        assertEquals("2:-1", answer(await()));
        loader.isNew(null, "notice", "{}");
        assertEquals("2:-1", answer(await()));
        loader.isNewByCache(activity, "unknown");
        assertEquals("4:-1", answer(await()));
        loader.localUrlMapping.put("noVersion", new JSONObject().put("contentUrl", "http://127.0.0.1/"));
        loader.isNew(activity, "noVersion");
        assertEquals("2:-1", answer(await()));
    }

    @Test
    public void loadRefusesASecondOpenAnUnknownTypeAndCloseWithNothingOpen() throws Exception {
        loader.close(activity);
        assertEquals("3", answer(await()));
        loader.load(activity, "unknown", "", "{}");
        assertEquals("1:-1", answer(await()));
        loader.load(activity, "activity", "", "{\"lang\":\"en\"}");
        // The first load sends no answer, since its page never reports loading finished, so the
        // next message is the refusal of the second load, flag 2.
        loader.load(activity, "notice", "");
        assertEquals("1:2", answer(await()));
        loader.close(activity);
        assertEquals("3", answer(await()));
    }

    @Test
    public void preloadIsReportedUntilThePageHasLoaded() throws Exception {
        loader.preloadWebview(activity, "notice");
        // Status is 1 straight after the call, before the main looper has run.
        assertEquals(1, loader.getPreloadStatus());
        shadowOf(Looper.getMainLooper()).idle();
        Field field = WebviewCacheController.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView webView = (WebView) field.get(WebviewCacheController.getInstance());
        // The cache controller's private WebView is expected to load the notice page from the
        // local server.
        assertEquals("http://127.0.0.1:18421/announce/notice/index.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(0, loader.getPreloadStatus());

        loader.preloadWebview(activity, "unknown");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, loader.getPreloadStatus());
    }

    @Test
    public void miniWebviewOpensWithItsConfigAndAnswersOnResultAndClose() throws Exception {
        loader.loadMiniWebview(activity, "", null, null);
        // An empty URL is refused with flag -1.
        assertEquals("6:-1", answer(await()));

        loader.loadMiniWebview(activity, "http://127.0.0.1:18421/announce/notice/index.html", null,
                "{\"themeStyle\":2,\"screenOrientation\":1,\"isVisibleTitleBar\":1,\"isVisibleStatusBar\":0}");
        loader.loadMiniWebview(activity, "http://127.0.0.1:18421/", null, null);
        // The second call, made while the first mini webview is open, is refused with flag 1; the
        // first answers only when its page finishes.
        assertEquals("6:1", answer(await()));

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The activity is built from the Intent the loader started, as the system would start it.
        ActivityController<MiniWebViewActivity> controller = Robolectric.buildActivity(MiniWebViewActivity.class, started).setup();
        MiniWebViewActivity mini = controller.get();
        // With screenOrientation 1 and isVisibleStatusBar 0 the window is expected in sensor
        // portrait and without FLAG_FULLSCREEN.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, mini.getRequestedOrientation());
        assertEquals(0, mini.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WebView webView = (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) mini.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("http://127.0.0.1:18421/announce/notice/index.html", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals("6:0", answer(await()));

        // A page that fails (host not found) answers its error only, though WebView then finishes it.
        client.onPageStarted(webView, "http://unknown.invalid/", null);
        // The proxy answers true only to isForMainFrame, so the host-lookup error counts as the
        // main page's.
        client.onReceivedError(webView, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame")),
                new WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        return WebViewClient.ERROR_HOST_LOOKUP;
                    }

                    @Override
                    public CharSequence getDescription() {
                        return "net::ERR_NAME_NOT_RESOLVED";
                    }
                });
        client.onPageFinished(webView, "http://unknown.invalid/");
        assertEquals("6:-2", answer(await()));
        shadowOf(Looper.getMainLooper()).idle();
        // The finish that follows the error must send no second answer, so the queue stays empty
        // after the looper runs.
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.isEmpty());

        controller.pause().stop().destroy();
        // Destroying the activity answers 6:0 again and clears isMiniOpen.
        assertEquals("6:0", answer(await()));
        assertFalse(loader.isMiniOpen);
    }

    @Test
    public void webSupportServesTheUserDataOnThePortThePageIsTold() throws Exception {
        loader.startWebSupport(activity);
        WebviewUserData.getInstance().init("{\"uid\":\"42\"}");
        int port = WebviewUserData.getInstance().getPortNum();
        assertTrue(port > 0);
        try (InputStream in = new URL("http://127.0.0.1:" + port + "/").openStream()) {
            // The root path answers JSON whose userData field is the exact string given to init.
            assertEquals("{\"uid\":\"42\"}", new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("userData"));
        }
        loader.stopWebSupport(activity);
        // Stopping web support resets the port to 0.
        assertEquals(0, WebviewUserData.getInstance().getPortNum());
    }
}
