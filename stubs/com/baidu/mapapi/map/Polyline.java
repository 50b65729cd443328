/*
 * Stand-in for the Baidu map SDK's Polyline: a line through points, built from PolylineOptions.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    private final List<LatLng> points;
    private final int color;
    private final int width;
    private final boolean dottedLine;

    Polyline(List<LatLng> points, int color, int width, boolean dottedLine) {
        this.points = points;
        this.color = color;
        this.width = width;
        this.dottedLine = dottedLine;
    }
}
