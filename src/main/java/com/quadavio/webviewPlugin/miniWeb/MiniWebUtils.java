package com.quadavio.webviewPlugin.miniWeb;

import android.content.Context;
import android.content.Intent;

import com.quadavio.webviewPlugin.miniWeb.bean.Builder;
import com.quadavio.webviewPlugin.miniWeb.callback.MiniWebViewListener;
import com.quadavio.webviewPlugin.miniWeb.view.MiniWebViewActivity;

/**
 * Opens the mini webview screen and holds the listener it reports to.
 */
public class MiniWebUtils {
    private static MiniWebUtils s_instance = new MiniWebUtils();

    private MiniWebViewListener listener;

    public static synchronized MiniWebUtils getInstance() {
        return s_instance;
    }

    public void setListener(MiniWebViewListener listener) {
        this.listener = listener;
    }

    public MiniWebViewListener getListener() {
        return listener;
    }

    /**
     * A context that is not an Activity starts the screen in a new task.
     */
    public void LoadWebView(Context context, Builder builder) {
        Intent intent = new Intent(context, MiniWebViewActivity.class);
        intent.putExtra(MiniWebViewActivity.EXTRA_BUILDER, builder);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
