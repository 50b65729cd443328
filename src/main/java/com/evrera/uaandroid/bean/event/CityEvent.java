/*
 * Event carrying a city name string to its subscribers.
 */
package com.evrera.uaandroid.bean.event;

public class CityEvent {
    public String city;

    public CityEvent(String city) {
        this.city = city;
    }
}
