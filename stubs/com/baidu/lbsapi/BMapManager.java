/*
 * Stand-in for the Baidu panorama SDK's BMapManager: its licence (key) check always refuses.
 */
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {
    /** Error code reported for the refused key check (any non-zero value means refused). */
    private static final int PERMISSION_REFUSED = 300;

    public BMapManager(Context context) {
    }

    /** Reports the refused key check to the listener and returns false. */
    public boolean init(MKGeneralListener listener) {
        // Refuses without checking any key, unlike the Baidu SDK.
        if (listener != null) {
            listener.onGetPermissionState(PERMISSION_REFUSED);
        }
        return false;
    }
}
