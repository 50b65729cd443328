/*
 * Stand-in for the Baidu search SDK's GeoCoder (a server): reverse geocoding answered from
 * android.location.Geocoder (SDKInitializer.geocoder()) by location, asynchronously on the main
 * looper.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Releases the searcher: answers still on their way reach no listener. */
    public void destroy() {
        listener = null;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null) {
            return false;
        }
        final LatLng point = option.location;
        final Geocoder geocoder = SDKInitializer.geocoder();
        if (point == null || geocoder == null || !Geocoder.isPresent()) {
            answer(null);
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                geocoder.getFromLocation(point.latitude, point.longitude, 1, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(List<Address> addresses) {
                        answer(addresses);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        answer(null);
                    }
                });
            } catch (Exception e) {
                answer(null);
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> addresses;
                    try {
                        addresses = geocoder.getFromLocation(point.latitude, point.longitude, 1);
                    } catch (Exception e) {
                        addresses = null;
                    }
                    answer(addresses);
                }
            }).start();
        }
        return true;
    }

    /** Posts the answer to the main looper: NO_ERROR for the first address, else RESULT_NOT_FOUND. */
    private void answer(List<Address> addresses) {
        final ReverseGeoCodeResult result;
        Address address = addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        if (address == null) {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
        } else {
            String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
            // The description is the Android address's feature name, else its locality. The SDK's
            // server writes its own text about the surroundings.
            String description = notEmpty(address.getFeatureName()) ? address.getFeatureName() : address.getLocality();
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
                    line == null ? "" : line, description == null ? "" : description);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener current = listener;
                if (current != null) {
                    current.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    private static boolean notEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }
}
