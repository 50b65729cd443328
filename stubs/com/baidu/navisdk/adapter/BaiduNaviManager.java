/*
 * Stand-in for the Baidu navigation SDK's BaiduNaviManager (guidance is a renderer and is not
 * rebuilt): keeps whether it was initialised and the route it was last asked to launch.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;

public class BaiduNaviManager {
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private boolean inited;
    /** startLat, startLng, endLat, endLng of the last launched route; null when none. */
    private double[] route;

    private BaiduNaviManager() {
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean init(Activity activity) {
        inited = true;
        return true;
    }

    public synchronized boolean isInited() {
        return inited;
    }

    /** Keeps the route and returns true; returns false (nothing kept) before init. */
    public synchronized boolean launchNavigator(Activity activity, double startLat, double startLng,
                                                double endLat, double endLng) {
        if (!inited) {
            return false;
        }
        route = new double[]{startLat, startLng, endLat, endLng};
        return true;
    }

    /** {startLat, startLng, endLat, endLng} of the last launched route, or null. */
    public synchronized double[] getRoute() {
        return route == null ? null : route.clone();
    }

    public synchronized void uninit() {
        inited = false;
        route = null;
    }
}
