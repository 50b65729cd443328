/*
 * Event with one int that chooses which centre icon is shown.
 */
package com.evrera.uaandroid.bean.event;

/**
 * Which centre icon (0 to 3) the main screen shows.
 */
public class ChengIcon {
    public int type;

    public ChengIcon(int type) {
        this.type = type;
    }
}
