package com.quadavio.webviewPlugin.akWeb;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.quadavio.webviewPlugin.WebviewLoader;
import com.quadavio.webviewPlugin.akWeb.tools.AnnounceVersionCache;
import com.quadavio.webviewPlugin.akWeb.utils.EventLogManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The page's HGSDK object. Its methods run on the WebView's own background thread.
 */
public class WebviewInterface {
    private final Context context;

    public WebviewInterface(Context context) {
        this.context = context;
    }

    /**
     * The page has shown its content: the loading animation ends, Unity is told code 1 with
     * errorCode 0, and the announcement's current version is stored as opened, so the next isNew
     * answers 0 until the version changes.
     */
    @JavascriptInterface
    public void loadingFinish() {
        WebviewDialog dialog = WebviewManager.getInstance().getTargetWebviewDialog("HGUniWebview");
        if (dialog != null) {
            dialog.loadingFinishWithBusiness();
        }
        WebviewLoader loader = WebviewLoader.getInstance();
        AnnounceVersionCache.getInstance().saveOpenVersion(context, loader.currentAnnType, loader.currentVersionUrl);
    }

    /**
     * Closes the dialog; its onStop tells Unity code 3.
     */
    @JavascriptInterface
    public void close() {
        WebviewDialog dialog = WebviewManager.getInstance().getTargetWebviewDialog("HGUniWebview");
        if (dialog != null) {
            dialog.closeWebview();
        }
    }

    /**
     * Records a page event in the game's event log. properties is a JSON object; text that does
     * not parse is recorded without properties.
     */
    @JavascriptInterface
    public void track(String eventName, String properties) {
        HashMap<String, Object> eventProperty = new HashMap<>();
        try {
            JSONObject json = new JSONObject(properties);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                eventProperty.put(key, json.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventLogManager.getInstance().jsTrack(eventName, eventProperty);
    }
}
