/*
 * Stand-in for the Baidu map SDK's MyLocationConfiguration: how the my-location layer is shown.
 */
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {
    private final LocationMode locationMode;
    private final boolean enableDirection;
    private final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = locationMode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }

    public enum LocationMode {
        NORMAL
    }
}
