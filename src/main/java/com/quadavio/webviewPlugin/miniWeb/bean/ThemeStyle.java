package com.quadavio.webviewPlugin.miniWeb.bean;

public enum ThemeStyle {
    TRANSPARENT, DARK, LIGHT
}
