/*
 * Stand-in for the Baidu location SDK's Address: the place a fix was reverse-geocoded to (any part
 * may be null when the geocoder did not name it).
 */
package com.baidu.location;

public class Address {
    /**
     * Only four of the Baidu SDK's Address fields exist here.
     */
    public final String address;
    public final String city;
    public final String district;
    public final String street;

    Address(String address, String city, String district, String street) {
        this.address = address;
        this.city = city;
        this.district = district;
        this.street = street;
    }
}
