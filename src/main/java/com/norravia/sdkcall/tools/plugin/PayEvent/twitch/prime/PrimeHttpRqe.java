package com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the Prime (Twitch) offers the game grants for a client id and answers Unity through
 * amazonResult() (OnAmazonPrimNotify).
 */
public class PrimeHttpRqe {
    private static PrimeHttpRqe instance;
    /**
     * Taken from HttpClient by initService; null before SDKInit, and a request then fails (100404).
     */
    private String baseUrl;

    /**
     * Gson bean of the pay/prime_offers reply.
     */
    static class Offers {
        int result;
        String[] offer_ids;
    }

    public static PrimeHttpRqe getInstance() {
        if (instance == null) {
            instance = new PrimeHttpRqe();
        }
        return instance;
    }

    public void initService() {
        baseUrl = HttpClient.getInstance().getBaseUrl();
    }

    /**
     * Posts clientId with the login's access token. Server code 0 gives R_CODE 0 and offer_ids (an
     * empty array when the reply has none), 1000 (access token not valid) 100140, other codes -1;
     * a null body or a failed request 100404.
     */
    public void getGameIdJson(String clientId) {
        final Map<String, Object> primeResult = ToUnityResult.getInstance().amazonResult();
        Map<String, Object> params = new HashMap<>();
        params.put("clientId", clientId);
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        SdkClient.getInstance().post(baseUrl + "pay/prime_offers", params, new SdkHttpCallback<Offers>() {
            @Override
            public void onSuccess(Offers result) {
                if (result == null) {
                    primeResult.put("R_CODE", 100404);
                } else if (result.result == 0) {
                    primeResult.put("R_CODE", 0);
                    primeResult.put("offer_ids", result.offer_ids == null ? new String[0] : result.offer_ids);
                } else if (result.result == 1000) {
                    primeResult.put("R_CODE", 100140);
                }
                ToUnityResult.getInstance().setCallbackInfo(primeResult);
            }

            @Override
            public void onFailed(SdkException e) {
                primeResult.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(primeResult);
            }
        });
    }
}
