package com.norravia.sdkcall.volley;

/**
 * A failed request: no reply, an HTTP error, or a reply that does not parse into the callback's
 * type. getMessage() says which.
 */
public class SdkException extends Exception {

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
