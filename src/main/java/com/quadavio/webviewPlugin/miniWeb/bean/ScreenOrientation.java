package com.quadavio.webviewPlugin.miniWeb.bean;

public enum ScreenOrientation {
    LANDSCAPE, PORTRAIT, SENSOR
}
