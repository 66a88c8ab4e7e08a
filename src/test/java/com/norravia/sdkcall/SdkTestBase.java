package com.norravia.sdkcall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import standin.AccountServer;

/**
 * Starts the game's activity and the account server, initialises the SDK as the game does and
 * reads back what the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static AccountServer server;
    protected UnityPlayerActivity activity;

    /** The pay store id the game passes to SDKInit. */
    protected String storeId() {
        return "googleplay";
    }

    @Before
    public void initSdk() throws Exception {
        if (server == null) {
            server = AccountServer.start();
        }
        ShadowView.setUseRealViewAnimations(true);
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        NorraVia.SDKInit(server.url(), storeId(), true, false);
        await("OnInitNotify");
    }

    /** Logs in as a new guest and returns the OnLoginNotify answer. */
    protected JSONObject loginGuest() throws Exception {
        NorraVia.SDKLogin(0, "", "", true);
        return await("OnLoginNotify");
    }

    /** Runs the main looper until the game receives a message with this METHOD (10 s at most). */
    protected static JSONObject await(String method) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (UnityPlayer.messages) {
                for (int i = 0; i < UnityPlayer.messages.size(); i++) {
                    String message = UnityPlayer.messages.get(i);
                    JSONObject json = new JSONObject(message.substring(message.indexOf('|', message.indexOf('|') + 1) + 1));
                    if (method.equals(json.optString("METHOD"))) {
                        UnityPlayer.messages.remove(i);
                        return json;
                    }
                }
            }
            Thread.sleep(5);
        }
        fail("the game received no " + method + "; it got " + UnityPlayer.messages);
        return null;
    }
}
