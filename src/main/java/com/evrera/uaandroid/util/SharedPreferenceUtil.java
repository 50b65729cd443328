/*
 * Reads and writes the app's private "config" preferences. Objects are stored as fastjson strings
 * and parsed back into a class on read.
 */
package com.evrera.uaandroid.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * The app's preferences; objects are kept as JSON.
 */
public class SharedPreferenceUtil {
    private static final String NAME = "config";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveSharedPreString(Context context, String key, String value) {
        get(context).edit().putString(key, value).commit();
    }

    public static String getSharedPreString(Context context, String key) {
        // A missing key gives null. Likewise, getSharedPreBoolean gives false for a missing key.
        return get(context).getString(key, null);
    }

    public static void saveSharedPreBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getSharedPreBoolean(Context context, String key) {
        return get(context).getBoolean(key, false);
    }

    public static void saveSharedPreObject(Context context, String key, Object value) {
        saveSharedPreString(context, key, JSON.toJSONString(value));
    }

    public static <T> T getSharedPreObject(Context context, String key, Class<T> clazz) {
        String json = getSharedPreString(context, key);
        // Gives null when the key was never saved; otherwise the stored JSON is parsed into clazz.
        return json == null ? null : JSON.parseObject(json, clazz);
    }
}
