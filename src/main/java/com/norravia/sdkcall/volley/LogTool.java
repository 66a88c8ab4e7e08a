package com.norravia.sdkcall.volley;

/**
 * Log switch of the network layer. When on, VolleyHttpLoader logs every request and reply.
 */
public class LogTool {
    /** Set by the SDK init from the settings' app_debug (and the init's log flag). */
    public static boolean OPEN_LOG = false;
}
