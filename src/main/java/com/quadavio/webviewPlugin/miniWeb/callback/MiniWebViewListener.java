package com.quadavio.webviewPlugin.miniWeb.callback;

public interface MiniWebViewListener {
    void onClose();

    /**
     * code 0 when the page has loaded, otherwise the WebView's error code.
     */
    void onResult(int code, String message);
}
