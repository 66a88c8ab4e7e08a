/*
 * Reads a JSON value into a Java String for Gson, so a primitive becomes its text.
 */
package com.norravia.sdkcall.tools.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson adapter for String: a JSON null is read as "".
 */
public class StringConverter implements JsonDeserializer<String> {

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json instanceof JsonNull) {
            return "";
        }
        // Numbers and booleans give their text, e.g. 42 gives "42"; a JSON object throws from
        // getAsString.
        return json.getAsString();
    }
}
