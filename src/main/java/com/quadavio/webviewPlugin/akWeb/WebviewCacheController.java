package com.quadavio.webviewPlugin.akWeb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads an announcement page in a hidden WebView ahead of time, so the page's files are in the
 * WebView cache when the dialog opens.
 */
public class WebviewCacheController {
    private static WebviewCacheController s_instance = new WebviewCacheController();

    private WebView webView;
    private WebviewLoadingListener listener;

    public static synchronized WebviewCacheController getInstance() {
        return s_instance;
    }

    /**
     * Must run on the main thread. A WebView made earlier is kept.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(Context context) {
        if (webView != null) {
            return;
        }
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The listener is told once per loadUrl.
                WebviewLoadingListener current = listener;
                listener = null;
                if (current != null) {
                    current.loadingFinishWithBusiness();
                }
            }
        });
    }

    public void loadUrl(String url, WebviewLoadingListener listener) {
        this.listener = listener;
        webView.loadUrl(url);
    }

    /**
     * Drops the WebView; the next initWebView makes a new one.
     */
    public void clean() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        listener = null;
    }
}
