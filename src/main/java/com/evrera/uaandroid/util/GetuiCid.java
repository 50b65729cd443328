/*
 * Wraps the push client id as a value object to post once the id is known.
 */
package com.evrera.uaandroid.util;

/**
 * The push client id, posted once it is known.
 */
public class GetuiCid {
    private String message;

    public GetuiCid(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
