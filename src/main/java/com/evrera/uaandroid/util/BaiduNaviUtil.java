/*
 * Starts route guidance by opening BNDemoMainActivity. The start and end coordinates are passed as
 * four double extras on the intent. A single shared instance is handed out by getInstance.
 */
package com.evrera.uaandroid.util;

import android.app.Activity;
import android.content.Intent;

import com.evrera.uaandroid.aty.BNDemoMainActivity;

/**
 * Starts route guidance: opens BNDemoMainActivity from the start point to the end point.
 */
public class BaiduNaviUtil {
    private static BaiduNaviUtil instance;

    private BaiduNaviUtil() {
    }

    /**
     * Synchronized so that callers racing on first use all get the same instance.
     */
    public static synchronized BaiduNaviUtil getInstance(Activity activity) {
        if (instance == null) {
            instance = new BaiduNaviUtil();
        }
        return instance;
    }

    public void start(Activity activity, double startLat, double startLng, double endLat, double endLng) {
        Intent intent = new Intent(activity, BNDemoMainActivity.class);
        // The extras are sent in degrees, unchanged.
        intent.putExtra("startLat", startLat);
        intent.putExtra("startLng", startLng);
        intent.putExtra("endLat", endLat);
        intent.putExtra("endLng", endLng);
        activity.startActivity(intent);
    }
}
