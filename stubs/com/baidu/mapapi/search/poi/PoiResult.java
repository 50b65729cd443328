/*
 * Stand-in for the Baidu search SDK's PoiResult: the places a keyword search found.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> allPoi;

    PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
        super(error);
        this.allPoi = allPoi;
    }

    /** The places found; null when the search found none. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
