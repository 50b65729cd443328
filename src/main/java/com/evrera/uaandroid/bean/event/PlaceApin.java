/*
 * Event carrying a list of parking lots for the map, together with three counts: charging lots,
 * shared lots and all lots. The constructor sets every field once, and subscribers read the fields
 * directly.
 */
package com.evrera.uaandroid.bean.event;

import com.evrera.uaandroid.bean.res.Res_ParkingLot;

import java.util.List;

/**
 * The lots the page sends for the map, with its counts.
 */
public class PlaceApin {
    public List<Res_ParkingLot> lot;
    public int chargeParkingLotNum;
    public int shareParkingLotNum;
    public int totalParkingLotNum;

    public PlaceApin(List<Res_ParkingLot> lot, int chargeParkingLotNum, int shareParkingLotNum, int totalParkingLotNum) {
        this.lot = lot;
        this.chargeParkingLotNum = chargeParkingLotNum;
        this.shareParkingLotNum = shareParkingLotNum;
        this.totalParkingLotNum = totalParkingLotNum;
    }
}
