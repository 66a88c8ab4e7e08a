package com.quadavio.webviewPlugin.akWeb.tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Asks an announcement's version URL for its current version. The server answers JSON with a
 * "version" field.
 */
public class QueryAnnounceVersion {

    /**
     * Blocks until the server answers, so callers run it off the main thread. A reply without a
     * version gives getVersionSuccess(null); a status other than 200, a network error or a body that
     * is not JSON gives getVersionFailure.
     */
    public static void getVersion(String url, AnnounceVersionListener listener) {
        String version;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                listener.getVersionFailure("query version failed with http status " + status);
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            connection.disconnect();
            JSONObject json = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
            version = json.isNull("version") ? null : json.get("version").toString();
        } catch (Exception e) {
            listener.getVersionFailure("query version failed: " + e);
            return;
        }
        listener.getVersionSuccess(version);
    }
}
