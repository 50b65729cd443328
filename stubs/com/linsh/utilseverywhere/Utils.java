/*
 * Stand-in for the linsh utilseverywhere library's Utils: keeps the application context.
 */
package com.linsh.utilseverywhere;

import android.content.Context;

public class Utils {
    private static Context appContext;

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }
}
