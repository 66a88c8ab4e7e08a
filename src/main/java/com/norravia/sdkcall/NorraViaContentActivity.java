package com.norravia.sdkcall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norravia.sdkcall.tools.plugin.LoginEvents.CyLogin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.FacebookPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.GoogleLoginPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.GooglePlayLoginPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.utils.LogUtil;

/**
 * The (translucent) screen in front of the game while a sign-in or an au purchase runs. Started by
 * NorraVia.startAiriActivity with ACTION_KEY (10001 login, 10002 link, 10003 unlink, 10005 pay)
 * and LOGIN_PLATFORM (3 Facebook, 5 Google, 8 Play Games, 100052 au pay with PRODUCTID, SERVERNO,
 * EXTRADATA). The plugins reach it through instance; ToUnityResult.setCallbackInfo finishes it
 * once the answer is sent.
 */
public class NorraViaContentActivity extends Activity {
    /**
     * The running screen: set in onCreate, cleared in onDestroy (only when still this screen, since
     * a new one may already run when the old one is destroyed).
     */
    public static NorraViaContentActivity instance;
    /**
     * Cleared by a plugin whose init failed and closed the screen; the action is then not run.
     */
    private boolean isActivityTrue = true;
    private CyLogin plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Intent intent = getIntent();
        int action = intent.getIntExtra("ACTION_KEY", 0);
        int platform = intent.getIntExtra("LOGIN_PLATFORM", 0);
        LogUtil.e("NorraViaContentActivity action:" + action + " platform:" + platform);
        if (platform == 100052) {
            // Same order as SDKBuy: the order's data first, then the au purchase.
            String productId = intent.getStringExtra("PRODUCTID");
            String serverNo = intent.getStringExtra("SERVERNO");
            String extraData = intent.getStringExtra("EXTRADATA");
            PayPlugin.getInstance().setExtraData(extraData);
            PayPlugin.getInstance().setServerTag(serverNo);
            PayUtils.getInstance().setProductId(productId);
            PayPlugin.getInstance().auBuyStar(productId, serverNo, extraData);
            return;
        }
        if (platform == 3) {
            plugin = FacebookPlugin.getInstance();
        } else if (platform == 5) {
            plugin = GoogleLoginPlugin.getInstance();
        } else if (platform == 8) {
            plugin = GooglePlayLoginPlugin.getInstance();
        } else {
            finish();
            return;
        }
        plugin.init(this);
        if (!isActivityTrue) {
            return;
        }
        if (action == 10001) {
            plugin.login();
        } else if (action == 10002) {
            plugin.link();
        } else if (action == 10003) {
            plugin.unlink();
        }
    }

    public void setIsActivityTrue(boolean isActivityTrue) {
        this.isActivityTrue = isActivityTrue;
    }

    /**
     * The sign-in screen's answer goes to the plugin that started it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
