package com.norravia.sdkcall;

/**
 * Hook for a host that wants the SDK's answers itself instead of through UnitySendMessage.
 */
public class NorraViaConnect {

    /**
     * Registered with NorraVia.getInstance().setSdkInfoCallback; ToUnityResult.setCallbackInfo then
     * hands it each answer's JSON (with METHOD and R_CODE) instead of sending it to Unity.
     */
    public interface SDKInfoCallback {
        void onSuccess(String json);
    }
}
