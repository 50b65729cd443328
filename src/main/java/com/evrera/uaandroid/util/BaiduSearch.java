/*
 * Runs a keyword search for places in one city and answers the page's callback asynchronously. A
 * new PoiSearch is created for each request, and its listener turns the first page of results into
 * JSON. An empty or failed search sends an error string instead. The call returns before any
 * answer arrives.
 */
package com.evrera.uaandroid.util;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keyword search for places in a city for the page (MapUtils BMPoiSearch): answers the callback
 * with a JSON array of places (name, address, city, latitude, longitude, uid), or with an error
 * naming the search's outcome (e.g. "RESULT_NOT_FOUND").
 */
public class BaiduSearch {
    /**
     * Places asked for in one request; only that first page is ever returned.
     */
    private static final int PAGE_CAPACITY = 20;

    public BaiduSearch() {
    }

    public void search(String keyWord, String city, final CallbackContext callbackContext) {
        // One PoiSearch per request, so each answer reaches its own callback.
        PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // A null result, any error code, or a missing list of places all go to the error
                // callback.
                if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR
                        || poiResult.getAllPoi() == null) {
                    // A null result or a null error code is reported as RESULT_NOT_FOUND;
                    // otherwise the error's own enum name is sent.
                    String reason = poiResult == null || poiResult.error == null
                            ? SearchResult.ERRORNO.RESULT_NOT_FOUND.name() : poiResult.error.name();
                    MLogUtil.e("百度搜索无结果: " + reason);
                    callbackContext.error(reason);
                    return;
                }
                try {
                    JSONArray places = new JSONArray();
                    for (PoiInfo poi : poiResult.getAllPoi()) {
                        JSONObject place = new JSONObject();
                        // Under org.json, putting a null value removes the key, so a place with no
                        // name, address, city or uid simply lacks that field.
                        place.put("name", poi.name);
                        place.put("address", poi.address);
                        place.put("city", poi.city);
                        // A place without a location has no latitude or longitude keys, so the
                        // page must allow for them being absent.
                        if (poi.location != null) {
                            place.put("latitude", poi.location.latitude);
                            place.put("longitude", poi.location.longitude);
                        }
                        place.put("uid", poi.uid);
                        places.put(place);
                    }
                    callbackContext.success(places);
                } catch (JSONException e) {
                    MLogUtil.e("百度搜索结果转换失败: " + e.getMessage());
                    callbackContext.error(e.getMessage());
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        });
        // searchInCity only starts the search; the answer comes later, in onGetPoiResult above.
        poiSearch.searchInCity(new PoiCitySearchOption()
                .city(city)
                .keyword(keyWord)
                .pageCapacity(PAGE_CAPACITY));
    }
}
