/*
 * Stand-in for the Baidu location SDK's LocationClientOption: how often LocationClient repeats a fix
 * and whether it looks up the address and the direction.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        /** GPS and network fixes. */
        Hight_Accuracy
    }

    int scanSpan;
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean isNeedAddress;
    boolean needDeviceDirect;
    String coorType;

    /** Repeat interval in ms; below 1000 a fix is reported once per start or request. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    /** Kept only: coordinates are reported as Android's LocationManager gives them. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
