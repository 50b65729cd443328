/*
 * Opens the panorama (street view) screen at a point. The point's latitude and longitude are
 * passed as the "lat" and "lng" double extras.
 */
package com.evrera.uaandroid.util;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapapi.model.LatLng;
import com.evrera.uaandroid.aty.PanoramaAty;

/**
 * Opens the panorama (street view) screen at a point.
 */
public class BaiduPanoUtil {

    public void startPano(Activity activity, LatLng latLng) {
        Intent intent = new Intent(activity, PanoramaAty.class);
        intent.putExtra("lat", latLng.latitude);
        intent.putExtra("lng", latLng.longitude);
        activity.startActivity(intent);
    }
}
