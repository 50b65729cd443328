/*
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the address of a point and a short
 * description of the place.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final String address;
    private final String sematicDescription;

    ReverseGeoCodeResult(ERRORNO error, String address, String sematicDescription) {
        super(error);
        this.address = address;
        this.sematicDescription = sematicDescription;
    }

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }
}
