/*
 * Opens this app's page in the system settings, where the user can change its permissions.
 */
package com.evrera.uaandroid.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evrera.uaandroid.MyApplication;

public class PermissionSettingUtil {

    /**
     * Opens this app's settings screen, where its permissions are granted.
     */
    public static void gotoPermissionSetting() {
        MyApplication app = MyApplication.getApplication();
        // The "package" URI picks out this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", app.getPackageName(), null));
        // Needed because the start comes from the application context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}
