package com.norravia.sdkcall.volley;

import android.app.Activity;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends each post as a form POST through one Volley queue. The reply text is handed over as is to
 * an SdkHttpCallback&lt;String&gt;, and parsed by Gson into the callback's type argument otherwise.
 * Volley delivers on the main thread, so both callbacks run there.
 */
public class VolleyHttpLoader {
    private static final String TAG = "VolleyHttpLoader";
    private final RequestQueue queue;
    private final Gson gson = new Gson();

    public VolleyHttpLoader(Activity activity) {
        queue = Volley.newRequestQueue(activity.getApplicationContext());
    }

    /**
     * Form fields are the params' values as text; a null value is sent as "". A reply that does not
     * parse into the callback's type, an HTTP error or no reply at all ends in onFailed.
     */
    public <T> void post(final String url, Map<String, Object> params, final SdkHttpCallback<T> callback) {
        final Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        if (LogTool.OPEN_LOG) Log.d(TAG, "post " + url + " " + form);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(String response) {
                if (LogTool.OPEN_LOG) Log.d(TAG, "reply " + url + " " + response);
                Type type = resultType(callback);
                T result;
                try {
                    result = type == String.class ? (T) response : (T) gson.fromJson(response, type);
                } catch (RuntimeException e) {
                    callback.onFailed(new SdkException("bad reply from " + url + ": " + e.getMessage(), e));
                    return;
                }
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (LogTool.OPEN_LOG) Log.d(TAG, "failed " + url + " " + error);
                callback.onFailed(new SdkException("request to " + url + " failed: " + error, error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return form;
            }
        };
        queue.add(request);
    }

    /**
     * The T of the callback's class, found by walking up to SdkHttpCallback&lt;T&gt;; String when it
     * is not written out.
     */
    private static Type resultType(SdkHttpCallback<?> callback) {
        Class<?> c = callback.getClass();
        while (c != null && c != SdkHttpCallback.class) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == SdkHttpCallback.class) {
                return ((ParameterizedType) superType).getActualTypeArguments()[0];
            }
            c = c.getSuperclass();
        }
        return String.class;
    }
}
