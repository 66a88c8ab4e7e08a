/*
 * Sets up the SDK's networking in one call: Volley loader first, then the HTTP client's base URL,
 * then the service init request.
 */
package com.norravia.sdkcall.tools.api;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.VolleyHttpLoader;

public class AiriAccountApi {

    private static final AiriAccountApi ourInstance = new AiriAccountApi();

    public static AiriAccountApi getInstance() {
        return ourInstance;
    }

    private AiriAccountApi() {
    }

    /**
     * 初始化SDK
     */
    public void initSDK(String url, String payStoreId, boolean isDebug) {
        // A null url throws here; otherwise a missing trailing slash is added, e.g. a url ending
        // in "/api" becomes one ending in "/api/".
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        SdkClient.init(new VolleyHttpLoader(NorraVia.instance));
        HttpClient.getInstance().initSDK(url);//初始化sdk
        HttpClient.getInstance().service_init_norravia(url, payStoreId, isDebug);
    }
}
