package com.quadavio.webviewPlugin.akWeb;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the open announcement dialogs by name, so close and toastInsideWebView can reach the one
 * that load opened.
 */
public class WebviewManager {
    private static WebviewManager s_instance = new WebviewManager();

    private final Map<String, WebviewDialog> dialogs = new HashMap<>();

    public static synchronized WebviewManager getInstance() {
        return s_instance;
    }

    /**
     * A second dialog under the same name replaces the first.
     */
    public synchronized void setTargetWebview(String name, WebviewDialog dialog) {
        dialogs.put(name, dialog);
    }

    /**
     * Null when nothing is registered under the name.
     */
    public synchronized WebviewDialog getTargetWebviewDialog(String name) {
        return dialogs.get(name);
    }

    public synchronized void removeTargetWebview(String name) {
        dialogs.remove(name);
    }
}
