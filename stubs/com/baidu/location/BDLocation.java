/*
 * Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient took it from Android's
 * LocationManager; without a fix latitude and longitude are Double.MIN_VALUE.
 */
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    /**
     * Only three of the Baidu SDK's location type codes are defined here.
     */
    public static final int TypeGpsLocation = 61;
    /** No fix: neither GPS nor network has a location (location off or permission missing). */
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float direction;
    private int locType;
    private String time;
    private Address address = new Address(null, null, null, null);

    public BDLocation() {
    }

    /**
     * Fixes are built only through this package-private constructor, whereas the Baidu SDK's
     * BDLocation also has public setters such as setLatitude.
     */
    BDLocation(double latitude, double longitude, int locType, long timeMillis) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timeMillis));
    }

    void setDirection(float direction) {
        this.direction = direction;
    }

    void setAddress(Address address) {
        if (address != null) {
            this.address = address;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Bearing in degrees when the fix has one and the option asked for the direction, else 0. */
    public float getDirection() {
        return direction;
    }

    public String getCity() {
        return address.city;
    }

    /** Never null; its fields are null when no address was looked up or found. */
    public Address getAddress() {
        return address;
    }

    /** Time of the fix as "yyyy-MM-dd HH:mm:ss" (of the attempt when there is no fix). */
    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "GPS location successful";
            case TypeNetWorkLocation:
                return "network location successful";
            case TypeCriteriaException:
                return "no location: neither GPS nor network has a fix (location off or permission missing)";
            default:
                return "no location yet";
        }
    }
}
