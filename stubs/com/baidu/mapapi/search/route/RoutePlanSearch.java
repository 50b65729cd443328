/*
 * Stand-in for the Baidu search SDK's RoutePlanSearch (a server): a driving route is one straight
 * step from start to end, answered asynchronously on the main looper.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only driving search exists here; the SDK also offers walking, transit and biking searches and
 * destroy().
 */
public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option == null) {
            return false;
        }
        LatLng start = option.from == null ? null : option.from.location;
        LatLng end = option.to == null ? null : option.to.location;
        final DrivingRouteResult result;
        if (start == null || end == null) {
            result = new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        } else {
            List<LatLng> wayPoints = new ArrayList<LatLng>();
            wayPoints.add(start);
            wayPoints.add(end);
            DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep(wayPoints, bearing(start, end));
            DrivingRouteLine line = new DrivingRouteLine(Collections.singletonList(step));
            result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, Collections.singletonList(line));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnGetRoutePlanResultListener current = listener;
                if (current != null) {
                    current.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    /** Initial great-circle bearing from start to end, degrees clockwise from north, 0..359. */
    private static int bearing(LatLng start, LatLng end) {
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLng = Math.toRadians(end.longitude - start.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        int degrees = (int) Math.round(Math.toDegrees(Math.atan2(y, x)));
        return ((degrees % 360) + 360) % 360;
    }
}
