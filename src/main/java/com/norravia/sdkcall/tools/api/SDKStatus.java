package com.norravia.sdkcall.tools.api;

/**
 * The account or pay job in progress (NorraVia.status). ToUnityResult.setCallbackInfo sets it back
 * to Others when the matching answer is sent.
 */
public enum SDKStatus {
    LOGIN, LINK, UNLINK, PAY, Others
}
