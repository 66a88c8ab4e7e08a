package com.norravia.sdkcall.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norravia.sdkcall.tools.entity.LoginCache;

/**
 * One SharedPreferences file of the SDK, with values typed by what is stored.
 */
public class SharedPreferencesHelper {
    private final SharedPreferences sp;

    public SharedPreferencesHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Stores value by its type: Integer, Boolean, Float and Long as such, a String or null as a
     * String (null removes the key), anything else as its toString().
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * The stored value read as the type of defaultValue (String when defaultValue is null), or
     * defaultValue when the key is not stored. A key stored with another type throws
     * ClassCastException.
     */
    public Object getSharedPreference(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /** Removes every key of this file. */
    public void clear() {
        sp.edit().clear().apply();
    }

    /** Forgets the quick-login pair (login_uid, login_token) and the saved LoginCache. */
    public void clearLogin() {
        sp.edit().remove("login_uid").remove("login_token").remove(LoginCache.KEY).apply();
    }
}
