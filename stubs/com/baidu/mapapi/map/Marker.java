/*
 * Stand-in for the Baidu map SDK's Marker: an icon with a title at a point of the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final float rotate;

    Marker(LatLng position, BitmapDescriptor icon, String title, float rotate) {
        this.position = position;
        this.icon = icon;
        this.title = title;
        this.rotate = rotate;
    }

    public String getTitle() {
        return title;
    }
}
