/*
 * Mutable parking lot record with private fields behind getters and setters, plus a public
 * baiduPark flag. Lots converted from Baidu places by MainUtil.posToParkingLot carry the place uid
 * as id and only name, address and coordinates. Every count, flag and price on them keeps its
 * default of 0 or null.
 */
package com.evrera.uaandroid.bean.res;

/**
 * A parking lot, from the page's list or from a Baidu place (baiduPark).
 */
public class Res_ParkingLot {
    /**
     * For lots built by posToParkingLot, this holds the Baidu place uid.
     */
    private String id;
    private String name;
    /**
     * Both coordinates default to 0.0 until set.
     */
    private double latitude;
    private double longitude;
    /**
     * These flags are ints, not booleans, and this class never checks their values.
     */
    private int isChargeParkingLot;
    private int isShareParkingLot;
    /**
     * Prices are kept as text, so any arithmetic needs parsing first.
     */
    private String price;
    private String unitPrice;
    private String parkingLotAddress;
    /**
     * The free-space counts default to 0, which is also what every lot made from a Baidu place
     * carries.
     */
    private int freeSpaceNum;
    private int freeChargeSpaceNum;
    private int freeShareSpaceNum;
    /**
     * Public and assigned directly; posToParkingLot sets it to true.
     */
    public boolean baiduPark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getIsChargeParkingLot() {
        return isChargeParkingLot;
    }

    public void setIsChargeParkingLot(int isChargeParkingLot) {
        this.isChargeParkingLot = isChargeParkingLot;
    }

    public int getIsShareParkingLot() {
        return isShareParkingLot;
    }

    public void setIsShareParkingLot(int isShareParkingLot) {
        this.isShareParkingLot = isShareParkingLot;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getParkingLotAddress() {
        return parkingLotAddress;
    }

    public void setParkingLotAddress(String parkingLotAddress) {
        this.parkingLotAddress = parkingLotAddress;
    }

    public int getFreeSpaceNum() {
        return freeSpaceNum;
    }

    public void setFreeSpaceNum(int freeSpaceNum) {
        this.freeSpaceNum = freeSpaceNum;
    }

    public int getFreeChargeSpaceNum() {
        return freeChargeSpaceNum;
    }

    public void setFreeChargeSpaceNum(int freeChargeSpaceNum) {
        this.freeChargeSpaceNum = freeChargeSpaceNum;
    }

    public int getFreeShareSpaceNum() {
        return freeShareSpaceNum;
    }

    public void setFreeShareSpaceNum(int freeShareSpaceNum) {
        this.freeShareSpaceNum = freeShareSpaceNum;
    }
}
