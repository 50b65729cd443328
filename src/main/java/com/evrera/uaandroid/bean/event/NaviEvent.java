/*
 * Event carrying a destination as float latitude and longitude.
 */
package com.evrera.uaandroid.bean.event;

/**
 * Navigation destination.
 */
public class NaviEvent {
    public float lat;
    public float lng;

    public NaviEvent(float lat, float lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
