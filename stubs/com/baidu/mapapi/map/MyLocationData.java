/*
 * Stand-in for the Baidu map SDK's MyLocationData: the device position and heading the
 * my-location layer shows.
 */
package com.baidu.mapapi.map;

/**
 * Unlike the SDK's, these fields are private, and accuracy, speed and satellite count are absent.
 */
public final class MyLocationData {
    private final float direction;
    private final double latitude;
    private final double longitude;

    private MyLocationData(Builder builder) {
        this.direction = builder.direction;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
    }

    public static class Builder {
        private float direction;
        private double latitude;
        private double longitude;

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
