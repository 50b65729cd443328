/*
 * Stand-in for the Baidu search SDK's PoiSearch (a server): answers keyword searches from
 * android.location.Geocoder (SDKInitializer.geocoder()) by name, keeping the places within the
 * radius (nearby) or in the city (in city), asynchronously on the main looper.
 */
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PoiSearch {
    private static final int DEFAULT_PAGE_CAPACITY = 10;

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Releases the searcher: answers still on their way reach no listener. */
    public void destroy() {
        listener = null;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null) {
            return false;
        }
        final LatLng center = option.location;
        final int radius = option.radius;
        final boolean nearFirst = option.sortType == PoiSortType.distance_from_near_to_far;
        final int capacity = option.pageCapacity > 0 ? option.pageCapacity : DEFAULT_PAGE_CAPACITY;
        // The server pages results in the SDK, but here paging is done on the device. For example,
        // pageNum 2 with capacity 10 asks the Geocoder for 30 addresses, drops those outside the
        // radius, and returns places 20 to 29. When the filter leaves 20 or fewer, that page
        // answers RESULT_NOT_FOUND.
        final int first = Math.max(0, option.pageNum) * capacity;
        if (center == null) {
            answer(null);
            return true;
        }
        lookUp(option.keyword, first + capacity, new Found() {
            @Override
            public void found(List<Address> addresses) {
                List<PoiInfo> places = new ArrayList<PoiInfo>();
                if (addresses != null) {
                    for (Address address : addresses) {
                        PoiInfo place = toPoiInfo(address);
                        if (place != null && DistanceUtil.getDistance(center, place.location) <= radius) {
                            places.add(place);
                        }
                    }
                }
                if (nearFirst) {
                    Collections.sort(places, new Comparator<PoiInfo>() {
                        @Override
                        public int compare(PoiInfo a, PoiInfo b) {
                            return Double.compare(DistanceUtil.getDistance(center, a.location),
                                    DistanceUtil.getDistance(center, b.location));
                        }
                    });
                }
                int end = Math.min(places.size(), first + capacity);
                answer(first < end ? new ArrayList<PoiInfo>(places.subList(first, end)) : null);
            }
        });
        return true;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null) {
            return false;
        }
        final String city = option.city;
        int capacity = option.pageCapacity > 0 ? option.pageCapacity : DEFAULT_PAGE_CAPACITY;
        lookUp(option.keyword, capacity, new Found() {
            @Override
            public void found(List<Address> addresses) {
                List<PoiInfo> places = new ArrayList<PoiInfo>();
                if (addresses != null) {
                    for (Address address : addresses) {
                        PoiInfo place = toPoiInfo(address);
                        if (place != null && inCity(address, city)) {
                            places.add(place);
                        }
                    }
                }
                answer(places);
            }
        });
        return true;
    }

    /** Posts the answer to the main looper: NO_ERROR with the places, else RESULT_NOT_FOUND. */
    private void answer(final List<PoiInfo> places) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnGetPoiSearchResultListener current = listener;
                if (current == null) {
                    return;
                }
                if (places == null || places.isEmpty()) {
                    current.onGetPoiResult(new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null));
                } else {
                    current.onGetPoiResult(new PoiResult(SearchResult.ERRORNO.NO_ERROR, places));
                }
            }
        });
    }

    private interface Found {
        /** addresses is null when the Geocoder could not answer. */
        void found(List<Address> addresses);
    }

    /** Asks the Geocoder by name, off the caller's thread; found may run on any thread. */
    private static void lookUp(final String name, final int max, final Found found) {
        final Geocoder geocoder = SDKInitializer.geocoder();
        if (geocoder == null || !Geocoder.isPresent() || name == null || name.trim().length() == 0) {
            found.found(null);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                geocoder.getFromLocationName(name, max, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        found.found(addresses);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        found.found(null);
                    }
                });
            } catch (RuntimeException e) {
                found.found(null);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> addresses;
                    try {
                        addresses = geocoder.getFromLocationName(name, max);
                    } catch (Exception e) {
                        addresses = null;
                    }
                    found.found(addresses);
                }
            }).start();
        }
    }

    /** The place an address names; null when it has no coordinates. */
    private static PoiInfo toPoiInfo(Address address) {
        if (address == null || !address.hasLatitude() || !address.hasLongitude()) {
            return null;
        }
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        PoiInfo place = new PoiInfo();
        place.location = new LatLng(address.getLatitude(), address.getLongitude());
        place.name = notEmpty(address.getFeatureName()) ? address.getFeatureName() : (line == null ? "" : line);
        place.address = line == null ? "" : line;
        place.city = cityOf(address);
        place.uid = String.format(Locale.US, "%s@%.6f,%.6f", place.name,
                place.location.latitude, place.location.longitude);
        return place;
    }

    private static String cityOf(Address address) {
        if (notEmpty(address.getLocality())) {
            return address.getLocality();
        }
        if (notEmpty(address.getSubAdminArea())) {
            return address.getSubAdminArea();
        }
        return notEmpty(address.getAdminArea()) ? address.getAdminArea() : "";
    }

    /** An empty city keeps every place; else the locality, sub-admin or admin area must name it. */
    private static boolean inCity(Address address, String city) {
        if (!notEmpty(city)) {
            return true;
        }
        return sameCity(address.getLocality(), city) || sameCity(address.getSubAdminArea(), city)
                || sameCity(address.getAdminArea(), city);
    }

    /** Compares city names, ignoring case and a trailing \u5e02 ("city"). */
    private static boolean sameCity(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return cityName(a).equalsIgnoreCase(cityName(b));
    }

    private static String cityName(String s) {
        String t = s.trim();
        return t.endsWith("\u5e02") ? t.substring(0, t.length() - 1) : t;
    }

    private static boolean notEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }
}
