package com.norravia.sdkcall.volley;

import java.util.Map;

/**
 * Entry point of the SDK's HTTP calls. init must be called with a loader before the first post
 * (AiriAccountApi.initSDK does it); a later init replaces the loader.
 */
public class SdkClient {

    private static final SdkClient ourInstance = new SdkClient();

    private VolleyHttpLoader loader;

    private SdkClient() {
    }

    public static void init(VolleyHttpLoader loader) {
        ourInstance.loader = loader;
    }

    public static SdkClient getInstance() {
        return ourInstance;
    }

    /**
     * Posts params as a form to url; the reply reaches callback on the main thread.
     */
    public <T> void post(String url, Map<String, Object> params, SdkHttpCallback<T> callback) {
        loader.post(url, params, callback);
    }
}
