// Stand-in for au Market ALML's Base64 utility (android.util.Base64-style flags; 2 = NO_WRAP).
package com.kddi.market.alml.util;

public class Base64 {
    public static final int NO_WRAP = 2;

    /** Line breaks in str are skipped, whatever the flags. */
    public static byte[] decode(String str, int flags) {
        return java.util.Base64.getMimeDecoder().decode(str);
    }

    /** Never wraps lines, whatever the flags. */
    public static String encodeToString(byte[] input, int flags) {
        return java.util.Base64.getEncoder().encodeToString(input);
    }
}
