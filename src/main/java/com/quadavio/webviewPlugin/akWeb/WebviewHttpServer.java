package com.quadavio.webviewPlugin.akWeb;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * A small HTTP server on 127.0.0.1 that answers every GET with the user data of the open
 * announcement as {"userData": "..."}. Its port is stored in WebviewUserData, and the page is told it
 * when it starts loading.
 */
public class WebviewHttpServer {
    private static final String TagName = "HGUniWebview";
    private static WebviewHttpServer s_instance = new WebviewHttpServer();

    private Context currentContext;
    private ServerSocket serverSocket;

    public static synchronized WebviewHttpServer getInstance() {
        return s_instance;
    }

    public void setCurrentContext(Context context) {
        this.currentContext = context;
    }

    /**
     * Does nothing while a server already runs. The port is chosen by the system.
     */
    public synchronized void startServer() {
        if (serverSocket != null) {
            return;
        }
        try {
            final ServerSocket socket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
            serverSocket = socket;
            WebviewUserData.getInstance().setPortNum(socket.getLocalPort());
            Log.d(TagName, "web support started on port " + socket.getLocalPort());
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!socket.isClosed()) {
                        try (Socket client = socket.accept()) {
                            answer(client);
                        } catch (IOException e) {
                            // accept fails once the socket is closed, which ends the loop.
                        }
                    }
                }
            }, "hg-web-support");
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The port goes back to 0, so a page loaded afterwards is told no server runs.
     */
    public synchronized void stopServer() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serverSocket = null;
            WebviewUserData.getInstance().setPortNum(0);
        }
    }

    private void answer(Socket client) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // The request line and headers are read and ignored; every path gets the same answer.
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
        }
        String body;
        try {
            body = new JSONObject().put("userData", WebviewUserData.getInstance().getUserData()).toString();
        } catch (Exception e) {
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\n"
                + "Access-Control-Allow-Origin: *\r\nConnection: close\r\nContent-Length: " + bytes.length + "\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }
}
