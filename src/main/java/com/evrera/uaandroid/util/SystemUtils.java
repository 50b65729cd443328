/*
 * Reads the device's ANDROID_ID from the secure settings to serve as the login device id.
 */
package com.evrera.uaandroid.util;

import android.content.Context;
import android.provider.Settings;

public class SystemUtils {

    /**
     * The device id the login data carries.
     */
    public static String getUdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
