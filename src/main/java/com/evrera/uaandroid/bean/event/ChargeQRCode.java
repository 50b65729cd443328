/*
 * Event carrying one string, the charging code text.
 */
package com.evrera.uaandroid.bean.event;

/**
 * A scanned or typed charging code.
 */
public class ChargeQRCode {
    public String message;

    public ChargeQRCode(String message) {
        this.message = message;
    }
}
