package com.norravia.sdkcall.volley;

/**
 * Answer of one SdkClient.post. T is the type the reply's JSON is parsed into (String gets the
 * reply text as is); callers subclass it with the type argument written out, e.g.
 * {@code new SdkHttpCallback<LoginResult>() {...}}, so the loader can read T at run time.
 * Both methods run on the main thread, and exactly one of them runs per request.
 */
public abstract class SdkHttpCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onFailed(SdkException e);
}
