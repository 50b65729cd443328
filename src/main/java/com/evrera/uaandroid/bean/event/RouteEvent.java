/*
 * Event with float target coordinates and a flag choosing whether the route is shown or closed.
 */
package com.evrera.uaandroid.bean.event;

/**
 * Opens the route to lat/lng, or closes it.
 */
public class RouteEvent {
    public float lat;
    public float lng;
    public boolean open;

    public RouteEvent(float lat, float lng, boolean open) {
        this.lat = lat;
        this.lng = lng;
        this.open = open;
    }
}
