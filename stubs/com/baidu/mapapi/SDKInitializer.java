/*
 * Stand-in for the Baidu map SDK's SDKInitializer: remembers the application context for the
 * other stand-ins (icons from resources, the Geocoder the searches ask).
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

public class SDKInitializer {
    private static Context appContext;
    private static Geocoder geocoder;

    /**
     * Unlike the SDK, which also loads its native libraries and checks the API key, this stub only
     * stores the context.
     */
    public static synchronized void initialize(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
        geocoder = null;
    }

    /** Stand-in only: the application context given to initialize, or null before it. */
    public static synchronized Context applicationContext() {
        return appContext;
    }

    /**
     * Stand-in only: the one Geocoder that PoiSearch and GeoCoder answer from (made on first use
     * with the application context; null before initialize). A test feeds it with
     * shadowOf(SDKInitializer.geocoder()).setFromLocation(addresses).
     */
    public static synchronized Geocoder geocoder() {
        if (geocoder == null && appContext != null) {
            geocoder = new Geocoder(appContext);
        }
        return geocoder;
    }
}
