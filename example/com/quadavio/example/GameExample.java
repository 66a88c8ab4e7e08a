package com.quadavio.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.norravia.sdkcall.NorraVia;
import com.quadavio.webviewPlugin.WebviewLoader;
import com.quadavio.webviewPlugin.akWeb.WebviewDialog;
import com.quadavio.webviewPlugin.akWeb.WebviewInterface;
import com.quadavio.webviewPlugin.akWeb.WebviewManager;
import com.quadavio.yunceng.YunCengInterface;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowView;

import standin.AccountServer;
import standin.AnnouncementServer;

/**
 * The start: does the game engine's part and no more. Under Robolectric it creates the activity the
 * game runs in, starts the stand-in servers on 127.0.0.1 and calls the plug-in's entry points as the
 * game would; UnityPlayer prints each message the game receives.
 * Run: mvn -q test -Dtest=GameExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GameExample {

    @Test
    public void run() throws Exception {
        // Robolectric's stand-in view animations would step the endless loading animation forever.
        ShadowView.setUseRealViewAnimations(true);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AnnouncementServer.start();

        System.out.println("== announcement webview");
        WebviewLoader loader = WebviewLoader.getInstance();
        loader.initWebview(UnityPlayer.currentActivity, "stable");
        loader.isNew(UnityPlayer.currentActivity, "notice");
        awaitMessages(1);
        loader.load(UnityPlayer.currentActivity, "notice", "{\"uid\":\"1001\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // A WebView under Robolectric runs no script, so the example makes the page's call to HGSDK.
        WebviewDialog dialog = WebviewManager.getInstance().getTargetWebviewDialog("HGUniWebview");
        Field field = WebviewDialog.class.getDeclaredField("webView");
        field.setAccessible(true);
        ((WebviewInterface) shadowOf((WebView) field.get(dialog)).getJavascriptInterface("HGSDK")).loadingFinish();
        awaitMessages(2);
        loader.isNew(UnityPlayer.currentActivity, "notice");
        awaitMessages(3);
        loader.close(UnityPlayer.currentActivity);
        awaitMessages(4);

        System.out.println("== account SDK");
        AccountServer accountServer = AccountServer.start();
        int seen = UnityPlayer.messages.size();
        NorraVia.SDKInit(accountServer.url(), "googleplay", true, false);
        awaitMessages(seen + 1);
        NorraVia.SDKLogin(0, "", "", true);
        awaitMessages(seen + 2);
        System.out.println("uid: " + NorraVia.GetPresentUID());

        System.out.println("== anti-cheat");
        System.out.println("init: " + YunCengInterface.init("example-app-key", "example-app-secret"));
        System.out.println("session: " + YunCengInterface.getSession());
        System.out.println("ip info: " + YunCengInterface.getIpInfo());
        System.out.println("proxy: " + YunCengInterface.getProxyTcpByDomain("localhost", "tcp", "443", ""));
    }

    /** Runs the main looper until the game has received the given number of messages (10 s at most). */
    static void awaitMessages(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (UnityPlayer.messages.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
