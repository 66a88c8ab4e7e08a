package com.quadavio.webviewPlugin.akWeb;

/**
 * Told when a page loaded by WebviewCacheController has finished loading.
 */
public interface WebviewLoadingListener {
    void loadingFinishWithBusiness();
}
