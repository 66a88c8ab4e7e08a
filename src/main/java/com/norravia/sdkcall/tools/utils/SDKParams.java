/*
 * Wraps a lazily created org.json JSONObject as a key-value bag whose typed getters return
 * fallback values instead of throwing. The object comes from the first put or from setJsonObject.
 * Before that, reads return fixed fallbacks: false, -1, "" or a new Object. Missing keys give the
 * same numeric fallbacks as an absent object.
 */
package com.norravia.sdkcall.tools.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类SDKParams的实现描述：SDKParams
 */
public class SDKParams {

    private JSONObject jsonObject = null;
    /**
     * 判断是否有接收数据
     *
     * @param key key
     * @return true/false
     */
    public boolean contains(String key) {
        return jsonObject != null && jsonObject.has(key);
    }

    /**
     * 获取对象数据
     *
     * @param key key
     * @return object
     */
    public Object get(String key) {
        // With no object this returns a fresh Object rather than null; with one, a missing key
        // gives null.
        if (jsonObject == null) {
            return new Object();
        }
        return jsonObject.opt(key);
    }


    /**
     * 获取Boolean类数据
     *
     * @param key key
     * @return boolean
     */
    public boolean getBoolean(String key) {
        if(jsonObject == null){
            return false;
        }
        return jsonObject.optBoolean(key, false);
    }

    /**
     * 获取Byte类数据
     *
     * @param key key
     * @return byte
     */
    @Deprecated
    public byte getByte(String key) {
        if (jsonObject == null || jsonObject.isNull(key)) {
            return 0;
        }
        // Parses the string form, so a non-numeric value or one out of range, such as 300, throws
        // NumberFormatException.
        return Byte.parseByte(getString(key));
    }


    /**
     * 获取Double类数据
     *
     * @param key key
     * @return Double类数据
     */
    public double getDouble(String key) {
        if (jsonObject == null) {
            return -1;
        }

        // optDouble also coerces numeric strings, so "2.5" gives 2.5, while "abc" gives -1.0.
        return jsonObject.optDouble(key, -1.0F);
    }


    /**
     * 获取Float数据
     */
    @Deprecated
    public float getFloat(String key) {
        return (float) getDouble(key);
    }

    /**
     * 获取Integer数据
     */
    public int getInt(String key) {
        if (jsonObject == null) {
            return -1;
        }
        return jsonObject.optInt(key, -1);
    }


    /**
     * 获取Long 数据
     */
    public long getLong(String key) {
        if (jsonObject == null) {
            return -1;
        }
        return jsonObject.optLong(key, -1);
    }

    /**
     * 获取short数据
     */
    @Deprecated
    public short getShort(String key) {
        // The narrowing cast wraps: a stored 70000 gives 4464, that is 70000 minus 65536.
        return (short) getInt(key);
    }


    /**
     * 获取String数据
     */
    public String getString(String key) {
        if (jsonObject == null) {
            return "";
        }
        // A missing key gives null here, whereas an absent object gives "".
        return jsonObject.optString(key, null);
    }


    /**
     * 添加数据
     */
    public void put(String key, Object param) {

        try {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // A JSONException, for example from a NaN or infinite double, is printed and the value
            // is dropped.
            jsonObject.put(key, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole backing object, discarding anything added by earlier put calls.
     */
    protected void setJsonObject(JSONObject jo) {
        jsonObject = jo;
    }

    @Override
    @Deprecated
    public String toString() {
        // Gives "" until something has been stored.
        if (jsonObject == null) {
            return "";
        }
        return jsonObject.toString();
    }
}
