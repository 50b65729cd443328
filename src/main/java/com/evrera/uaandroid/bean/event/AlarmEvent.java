/*
 * Event object posted with one Date, the time the alarm should fire.
 */
package com.evrera.uaandroid.bean.event;

import java.util.Date;

/**
 * Asks the main screen to set the parking reminder for date.
 */
public class AlarmEvent {
    public Date date;

    public AlarmEvent(Date date) {
        this.date = date;
    }
}
