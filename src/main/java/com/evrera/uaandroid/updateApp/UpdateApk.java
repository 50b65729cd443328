/*
 * Asks at run time for the external storage read and write permissions that the APK download
 * needs. It returns at once and doesn't wait for the user's answer.
 */
package com.evrera.uaandroid.updateApp;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for the storage permissions the APK download needs.
 */
public class UpdateApk {
    // Not 99, 100 or 200: MainActivity answers those codes for other requests.
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static void verifyStoragePermissions(Activity activity) {
        // Only write access is checked, but when it is missing, read and write are requested
        // together in one dialog.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The user's answer arrives later in the activity's onRequestPermissionsResult,
            // carrying request code 1.
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
}
