package com.norravia.sdkcall.tools.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    /** The object as JSON text; null gives "null". */
    public static String gsonToString(Object object) {
        return GSON.toJson(object);
    }
}
