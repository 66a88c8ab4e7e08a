/*
 * Holds the table that maps each integer result code to the English text shown with it, and looks
 * codes up in that table. The table is filled once, on first need: initErrorCode returns at once
 * when the map already has entries, so SDKInit and every getErrorInfo call can invoke it freely.
 * getErrorInfo always returns a string, falling back to a text that names the code. The single
 * instance is created when the class loads and is reached through getInstance.
 */
package com.norravia.sdkcall.tools.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The text of each R_CODE the SDK sends to Unity (ToUnityResult.setCallbackInfo sets R_MSG from it).
 */
public class AiriErrorUtils {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final AiriErrorUtils ourInstance = new AiriErrorUtils();
    /**
     * Stays empty until initErrorCode runs; an empty map is the only sign that the table has not
     * been filled yet.
     */
    private final Map<Integer, String> messages = new HashMap<>();

    public static AiriErrorUtils getInstance() {
        return ourInstance;
    }

    /**
     * Private, so ourInstance remains the only table.
     */
    private AiriErrorUtils() {
    }

    /** Fills the code table; called by SDKInit, and by getErrorInfo if nothing did it yet. */
    public synchronized void initErrorCode() {
        // Any entry means the table is complete, because every put below runs inside the same
        // synchronized call; a second call therefore changes nothing.
        if (!messages.isEmpty()) return;
        // -1 has its own text, distinct from the fallback text getErrorInfo builds for codes
        // missing from the table.
        messages.put(-1, "Unknown error.");
        messages.put(0, "Success.");
        // login (user/login, user/create and the platforms' create-login)
        messages.put(100100, "Login failed.");
        messages.put(100110, "The account was not found or its login data is no longer valid.");
        messages.put(100111, "The platform account could not be verified.");
        messages.put(100112, "The link request failed.");
        messages.put(100113, "Link failed: the account was not found or its login data is no longer valid.");
        messages.put(100114, "Link failed: the server refused the account.");
        messages.put(100115, "Link failed: the login was refused.");
        messages.put(100116, "Link failed: the server refused the request.");
        messages.put(100120, "Login failed: the server refused the account.");
        messages.put(100130, "Login failed: the server refused the request.");
        // PrimeHttpRqe sends this code when the server replies with result 1000.
        messages.put(100140, "The access token is invalid or has expired. Please log in again.");
        messages.put(100150, "The migration code is wrong.");
        messages.put(100160, "The birthday is not valid.");
        messages.put(100170, "The birthday could not be set.");
        messages.put(100180, "The platform account was refused by the server.");
        messages.put(100190, "The platform account data is not valid.");
        messages.put(100210, "This platform account is already linked to another account.");
        messages.put(100220, "Facebook login was cancelled.");
        messages.put(100221, "Facebook login failed.");
        messages.put(100223, "The platform's sign-in or store service failed.");
        messages.put(100224, "Google Play services are not available on this device.");
        messages.put(100225, "The sign in was cancelled by the user.");
        messages.put(100226, "A sign in process is currently in progress.");
        messages.put(100227, "The sign in attempt didn't succeed with the current account.");
        messages.put(100228, "The account could not be linked again.");
        messages.put(100229, "The account cannot be deleted now.");
        messages.put(100230, "SDK initialisation failed.");
        messages.put(100233, "This account has been deleted.");
        messages.put(100234, "The request was refused. Please try again later.");
        // verification code (Yostar)
        messages.put(100302, "The verification code could not be sent.");
        messages.put(100303, "The verification code request failed.");
        messages.put(100304, "The verification code is wrong.");
        messages.put(100305, "The verification code has expired.");
        // PrimeHttpRqe also sends this code for a null reply body, not only for a failed request.
        messages.put(100404, "Network error: the server could not be reached.");
        // purchase
        messages.put(200120, "The product was not found or the purchase failed.");
        // SamsungUtils.purchase sends 200220 for any payment error except cancellation, which gets
        // 200340.
        messages.put(200220, "The purchase failed in the store.");
        messages.put(200240, "Billing API version is not supported for the type requested.");
        messages.put(200250, "Invalid arguments provided to the API.");
        messages.put(200260, "Fatal error during the API action.");
        messages.put(200270, "Requested feature is not supported by Play Store on the current device.");
        messages.put(200280, "Failure to purchase since item is already owned.");
        messages.put(200290, "Failure to consume since item is not owned.");
        messages.put(200300, "Requested product is not available for purchase.");
        messages.put(200310, "Play Store service is not connected now.");
        messages.put(200330, "Network connection is down.");
        messages.put(200340, "User pressed back or canceled a dialog.");
        messages.put(200350, "Connected to Play services, but the product ids could not be read.");
        messages.put(200360, "Connect play Services failed.");
        messages.put(200370, "An order with the same extra data was just created.");
        messages.put(200380, "Purchases are not available to under-age users.");
        messages.put(300100, "System sharing failed.");
    }

    /** The text of code; codes not in the table get a generic text naming the code. */
    public String getErrorInfo(int code) {
        // Makes sure the table exists even when SDKInit has not run yet.
        initErrorCode();
        String msg = messages.get(code);
        // For example, code 123 is not in the table and yields "Unknown error (code 123).", while
        // -1 is in the table and yields "Unknown error.".
        return msg != null ? msg : "Unknown error (code " + code + ").";
    }
}
