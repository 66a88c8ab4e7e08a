package com.quadavio.webviewPlugin.akWeb.tools;

public interface AnnounceVersionListener {
    void getVersionSuccess(String version);

    void getVersionFailure(String msg);
}
