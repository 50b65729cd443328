/*
 * Event reporting whether a payment finished successfully.
 */
package com.evrera.uaandroid.bean.event;

public class PayResultEvent {
    public boolean success;

    public PayResultEvent(boolean success) {
        this.success = success;
    }
}
