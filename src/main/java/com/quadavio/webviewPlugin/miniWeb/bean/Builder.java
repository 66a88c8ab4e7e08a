package com.quadavio.webviewPlugin.miniWeb.bean;

import java.io.Serializable;

/**
 * How the mini webview shows a page. It travels to the screen inside the Intent. By default the
 * theme is dark, the screen landscape and every bar visible.
 */
public class Builder implements Serializable {
    private String url;
    private ThemeStyle themeStyle = ThemeStyle.DARK;
    private ScreenOrientation screenOrientation = ScreenOrientation.LANDSCAPE;
    private boolean visibleTitleBar = true;
    private boolean visibleLoadingBar = true;
    private boolean visibleStatusBar = true;
    private boolean visibleNavigationBar = true;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ThemeStyle getThemeStyle() {
        return themeStyle;
    }

    public void setThemeStyle(ThemeStyle themeStyle) {
        this.themeStyle = themeStyle;
    }

    public ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(ScreenOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public boolean isVisibleTitleBar() {
        return visibleTitleBar;
    }

    public void setVisibleTitleBar(boolean visibleTitleBar) {
        this.visibleTitleBar = visibleTitleBar;
    }

    public boolean isVisibleLoadingBar() {
        return visibleLoadingBar;
    }

    public void setVisibleLoadingBar(boolean visibleLoadingBar) {
        this.visibleLoadingBar = visibleLoadingBar;
    }

    public boolean isVisibleStatusBar() {
        return visibleStatusBar;
    }

    public void setVisibleStatusBar(boolean visibleStatusBar) {
        this.visibleStatusBar = visibleStatusBar;
    }

    public boolean isVisibleNavigationBar() {
        return visibleNavigationBar;
    }

    public void setVisibleNavigationBar(boolean visibleNavigationBar) {
        this.visibleNavigationBar = visibleNavigationBar;
    }
}
