package com.quadavio.webviewPlugin.akWeb;

/**
 * The user data the game passed to load, and the port of the local server (WebviewHttpServer) that
 * hands it to the page. The page is told the port when it starts loading.
 */
public class WebviewUserData {
    private static WebviewUserData s_instance = new WebviewUserData();

    private String userData = "";
    /**
     * 0 while no local server runs.
     */
    private int portNum = 0;

    public static synchronized WebviewUserData getInstance() {
        return s_instance;
    }

    /**
     * A null userData is kept as "".
     */
    public synchronized void init(String userData) {
        this.userData = userData == null ? "" : userData;
    }

    public synchronized String getUserData() {
        return userData;
    }

    public synchronized int getPortNum() {
        return portNum;
    }

    public synchronized void setPortNum(int portNum) {
        this.portNum = portNum;
    }
}
