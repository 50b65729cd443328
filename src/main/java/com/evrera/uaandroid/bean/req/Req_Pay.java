/*
 * Payment request fields kept as strings. Amount, plate and channel come through the constructor,
 * and region and address through setters. The fields are private and have no getters.
 */
package com.evrera.uaandroid.bean.req;

/**
 * Payment request of the test bench: amount, plate number and pay channel.
 */
public class Req_Pay {
    private String money;
    private String carNumber;
    private String payType;
    private String regionId;
    private String address;

    public Req_Pay(String money, String carNumber, String payType) {
        this.money = money;
        this.carNumber = carNumber;
        this.payType = payType;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
