/*
 * Shows short toasts through the application context, so callers need no Activity of their own.
 */
package com.evrera.uaandroid.util;

import android.widget.Toast;

import com.evrera.uaandroid.MyApplication;

public class ToastUtil {

    public static void showShort(String message) {
        Toast.makeText(MyApplication.getApplication(), message, Toast.LENGTH_SHORT).show();
    }
}
