/*
 * Event that shows or hides the native map. It carries the page callback, a point, and flags for
 * how to centre the map and which lots to show. The constructors set only open, the callback and
 * the park type. The other fields default to false, 0 or null and are assigned directly by the
 * sender.
 */
package com.evrera.uaandroid.bean.event;

import org.apache.cordova.CallbackContext;

/**
 * Shows (open) or hides the native map. useLatLng: 0 and 3 the map centre, 1 the device location,
 * 2 lat/lng. _parkType: 0 all lots, 1 charging lots, 4 search result, 6 search result with the lot
 * selectParkLotId selected.
 */
public class Tab {
    public boolean open;
    public CallbackContext callbackContext;
    public float lat;
    public float lng;
    public int useLatLng;
    public boolean changeCity;
    public boolean thisLocation;
    public boolean seach;
    public int _parkType;
    public String selectParkLotId;

    public Tab(boolean open) {
        this.open = open;
    }

    public Tab(boolean open, CallbackContext callbackContext) {
        this.open = open;
        this.callbackContext = callbackContext;
    }

    public Tab(boolean open, CallbackContext callbackContext, int parkType) {
        this(open, callbackContext);
        this._parkType = parkType;
    }
}
