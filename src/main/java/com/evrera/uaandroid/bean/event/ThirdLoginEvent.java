/*
 * Event pairing a login type with the Cordova callback that should receive the page's login
 * result.
 */
package com.evrera.uaandroid.bean.event;

import org.apache.cordova.CallbackContext;

/**
 * A third-party login request: type 0 WeChat, 1 QQ, 2 Sina.
 */
public class ThirdLoginEvent {
    public int type;
    public CallbackContext callbackContext;

    public ThirdLoginEvent(int type, CallbackContext callbackContext) {
        this.type = type;
        this.callbackContext = callbackContext;
    }
}
