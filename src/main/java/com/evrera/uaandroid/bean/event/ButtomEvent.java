/*
 * Event wrapper holding a Cordova callback, so that a native view can answer the page later.
 */
package com.evrera.uaandroid.bean.event;

import org.apache.cordova.CallbackContext;

/**
 * Hands the page callback of showBMMap to the bottom bar.
 */
public class ButtomEvent {
    public CallbackContext callbackContext;

    public ButtomEvent(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }
}
