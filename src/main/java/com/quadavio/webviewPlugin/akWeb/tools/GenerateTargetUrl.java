package com.quadavio.webviewPlugin.akWeb.tools;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Expands an announcement URL with the game's parameters.
 */
public class GenerateTargetUrl {

    /**
     * urlParams is a JSON object; each key and value is appended to the URL's query, encoded. For
     * example "https://h/a?x=1" with {"lang":"en"} gives "https://h/a?x=1&lang=en". Empty or
     * malformed urlParams leave the URL unchanged.
     */
    public static String getTargetUrl(String url, String urlParams) {
        if (TextUtils.isEmpty(urlParams)) {
            return url;
        }
        try {
            JSONObject params = new JSONObject(urlParams);
            Uri.Builder builder = Uri.parse(url).buildUpon();
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.appendQueryParameter(key, params.get(key).toString());
            }
            return builder.build().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }
}
