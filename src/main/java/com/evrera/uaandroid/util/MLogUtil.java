/*
 * Sends every app log line to Logcat at error level under the tag "console".
 */
package com.evrera.uaandroid.util;

import android.util.Log;

/**
 * The app's log: everything goes out as error level under one tag.
 */
public class MLogUtil {
    private static final String TAG = "console";

    public static void e(Object msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null on.
        Log.e(TAG, String.valueOf(msg));
    }
}
