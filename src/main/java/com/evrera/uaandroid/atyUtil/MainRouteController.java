/*
 * Draws a driving route between two points on a Baidu map inside the given content view, and
 * switches that view's layout between a route mode and a normal mode. A RouteEvent posted on
 * EventBus drives it. An open event routes from the current LBSUtil location to the event's
 * coordinates through setRoute, and a closed event calls dismiss. setRoute enlarges the panel via
 * show, places start and end markers, and centres and zooms the map from the distance. It then
 * starts an asynchronous driving search whose listener draws step arrows and a green polyline. The
 * isOpen flag and the status callback let callers see when route mode ends.
 */
package com.evrera.uaandroid.atyUtil;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evrera.uaandroid.bean.event.RouteEvent;
import com.evrera.uaandroid.util.BaiduMapUtil;
import com.evrera.uaandroid.util.LBSUtil;
import com.evrera.uaandroid.util.TextUtil;
import com.selveza.chongqingwitparking.R;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainRouteController {

    /**
     * Set true in show and false in dismiss; public so callers can read the current mode.
     */
    public boolean isOpen = false;

    MapView mapview;
    View contentView;
    private LatLng startLatlng;
    private LatLng endLatlng;

    /**
     * Marker icons are decoded once in the constructor and reused for every route drawn.
     */
    private BitmapDescriptor startBitmap;
    private BitmapDescriptor jiantouBitmap;
    private BitmapDescriptor endBitmap;
    private View rl_map_other;
    private BaiduMap mBaiduMap;

    /**
     * Registering with EventBus here means RouteEvent posts reach onEventMainThread as soon as the
     * object exists. The content view must contain the map, rl_map_other, map_father, ll_tishi and
     * tv_tishi views, or the later findViewById calls and casts fail.
     */
    public MainRouteController(Context context, View contentView) {
        this.context = context;
        EventBus.getDefault().register(this);
        this.mapview = (MapView) contentView.findViewById(R.id.map);
        this.rl_map_other = contentView.findViewById(R.id.rl_map_other);
        this.contentView = contentView;
        mBaiduMap = mapview.getMap();
        startBitmap = BitmapDescriptorFactory.fromBitmap(BaiduMapUtil.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.main_share_start), 0.5f));
        endBitmap = BitmapDescriptorFactory.fromBitmap(BaiduMapUtil.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.main_share_end), 0.5f));
        // The arrow icon goes through the two-size scaleBitmap overload with 24, 24, while the
        // endpoint icons pass the 0.5f factor.
        jiantouBitmap = BitmapDescriptorFactory.fromBitmap(BaiduMapUtil.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.main_share_mapjiantou), 24, 24));
    }

    /**
     * Enters route mode: resets map_father's bottom margin, shows the panel with a 44 dp top and
     * 220 dp bottom margin, hides rl_map_other and shows the hint row. setRoute calls it for every
     * route, so repeated calls just reapply the same layout.
     */
    public void show() {
        isOpen = true;
        setMap(0);
        contentView.setVisibility(View.VISIBLE);
        rl_map_other.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        int topDip = MainUtil.dip2px(context, 44);
        int bottomDip = MainUtil.dip2px(context, 220);
        layoutParams.setMargins(0, topDip, 0, bottomDip);
        contentView.setLayoutParams(layoutParams);
        contentView.findViewById(R.id.ll_tishi).setVisibility(View.VISIBLE);
        TextUtil.setIconText(((TextView)contentView.findViewById(R.id.tv_tishi)), R.string.icon_tv_tishi);
    }

    /**
     * Changes only the bottom margin of map_father. It is only called with 0.
     */
    private void setMap(float oneDip) {
        View map_father = contentView.findViewById(R.id.map_father);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) map_father.getLayoutParams();
        int bottomDip = MainUtil.dip2px(context, oneDip);
        layoutParams.setMargins(0, 0, 0, bottomDip);
        map_father.setLayoutParams(layoutParams);
    }

    /**
     * Leaves route mode by undoing show: it removes every overlay including the route, hides the
     * panel, restores rl_map_other and narrows the bottom margin to 50 dp. The callback gets 0
     * only if one was set.
     */
    public void dismiss() {
        isOpen = false;
        mBaiduMap.clear();
        contentView.setVisibility(View.INVISIBLE);
        contentView.findViewById(R.id.ll_tishi).setVisibility(View.GONE);
        rl_map_other.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        int topDip = MainUtil.dip2px(context, 44);
        int bottomDip = MainUtil.dip2px(context, 50);
        layoutParams.setMargins(0, topDip, 0, bottomDip);
        contentView.setLayoutParams(layoutParams);
        if (statusCallBack != null) {
            statusCallBack.callBack(0);
        }
    }

    /**
     * EventBus calls this on the main thread by method-name convention, so the map updates here
     * run on the UI thread. The start point is read from LBSUtil's current BD location at the
     * moment the event arrives.
     */
    public void onEventMainThread(RouteEvent routeEvent) {
        if (routeEvent.open) {
            setRoute(new LatLng(LBSUtil.getBDLocation().getLatitude(),
                    LBSUtil.getBDLocation().getLongitude()), new LatLng(routeEvent.lat,
                    routeEvent.lng));
        } else {
            dismiss();
        }

    }

    public void setRoute(LatLng start, LatLng end) {
        Log.e("console", "setRoute: "+start+";end="+end);
        show();
        this.endLatlng = end;
        this.startLatlng = start;
        // Clearing first removes the previous route's markers, arrows and polyline before the new
        // ones are added.
        mBaiduMap.clear();
        // Centres on the plain average of the two coordinates; for example, start (29.5, 106.5)
        // and end (29.6, 106.6) give (29.55, 106.55).
        setMyLocation(new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2));
        setOverlay(start, startBitmap, "wu");
        setOverlay(end, endBitmap, "wu");
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(getZoom(start, end)));
        // The search object and its listener are created on the first call only and then reused,
        // so every later route shares one listener drawing onto the same mBaiduMap.
        if (search == null) {
            search = RoutePlanSearch.newInstance();
            OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
                @Override
                public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                }

                @Override
                public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
                }

                @Override
                public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
                }

                @Override
                public void onGetDrivingRouteResult(final DrivingRouteResult result) {
                    if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                    }
                    if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

                    } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                        LatLng lng = endLatlng;
                        List<LatLng> points_end = new ArrayList<>();
                        // Only the first route line returned is drawn. Each of its steps adds one
                        // arrow marker at its first waypoint and adds all its waypoints to a
                        // single polyline.
                        List<DrivingRouteLine.DrivingStep> list = result.getRouteLines().get(0).getAllStep();
                        OverlayOptions ooPolyline_end;
                        if (list != null) {
                            // Each arrow is rotated by the negated step direction so that it
                            // points along the step on the map.
                            for (DrivingRouteLine.DrivingStep step : list) {
                                // 途径点
                                MarkerOptions marker = new MarkerOptions().position(step.getWayPoints().get(0)).icon(jiantouBitmap).title("").
                                        rotate(-step.getDirection());
                                mBaiduMap.addOverlay(marker); // Marker
                                for (LatLng point : step.getWayPoints()) {
                                    points_end.add(point);
                                }
                            }
                        }
                        // With no waypoints, only a log line is written and no polyline is added,
                        // since a polyline needs points.
                        if (points_end.size() == 0) {
                            Log.e("console", "onGetDrivingRouteResult: 检索路径为空");
                        } else {
                            ooPolyline_end = new PolylineOptions().points(points_end).color(Color.parseColor("#00BD00")).width(20).dottedLine(false);
                            mBaiduMap.addOverlay(ooPolyline_end);
                        }
                    }
                }


                @Override
                public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
                }

                @Override
                public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
                }
            };
            search.setOnGetRoutePlanResultListener(listener);
        }
        // The driving search runs asynchronously, so its result reaches onGetDrivingRouteResult
        // above after the markers and zoom are already set.
        DrivingRoutePlanOption drivingOption = new DrivingRoutePlanOption();
        drivingOption.from(PlanNode.withLocation(start));
        drivingOption.to(PlanNode.withLocation(end));
        search.drivingSearch(drivingOption);

    }

    /**
     * 距离除9 然后取 对应级别
     */
    public int getZoom(LatLng start, LatLng end) {
        // The cast binds to the distance in metres before the integer division, so 905.7 m becomes
        // 905 and then 100.
        int length = (int) DistanceUtil.getDistance(start, end) / 9;
        int[] all = new int[]{10,
                20,
                50,
                100,
                200,
                500,
                1000,
                2000,
                5000,
                10000,
                20000,
                25000,
                50000,
                100000,
                200000,
                500000,
                1000000,
                2000000
        };
        // indexOf picks the first threshold above length, and the zoom at the same position is
        // returned. Length 100 is not below 100 but is below 200, so index 4 gives zoom 16.
        int index = indexOf(all, length);
        // Zoom levels run from 20 down to 3, one per threshold; a length of 1000000 or more lands
        // in the last slot, zoom 3.
        return new int[]{
                20,
                19,
                18,
                17,
                16,
                15,
                14,
                13,
                12,
                11,
                10,
                9,
                8,
                7,
                6,
                5,
                4,
                3
        }[index];
    }

    /**
     * {10, 20, 30}比2大的 下标 0
     */
    private int indexOf(int[] all, int item) {
        // Scans in order, so the array must be ascending for the first match to be the tightest
        // bound. Equal start and end give length 0, which returns index 0 and zoom 20.
        for (int i = 0; i < all.length; i++) {
            if (item < all[i]) {
                return i;
            }
        }
        // Items at or above the last value share the final index rather than running past the
        // array.
        return all.length - 1;
    }

    /**
     * Only moves the map centre and keeps the current zoom. Any exception is printed and
     * swallowed, so setRoute goes on to add the markers.
     */
    public void setMyLocation(LatLng point) {
        try {
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(point);
            if (u != null) {
                mBaiduMap.setMapStatus(u);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag is used only as the marker title, and both endpoint markers pass the same tag.
     */
    private void setOverlay(LatLng point, BitmapDescriptor bitmap, String tag) {
        MarkerOptions marker = new MarkerOptions().position(point).icon(bitmap).title(tag);
        mBaiduMap.addOverlay(marker); // Marker
    }

    Context context;
    /**
     * Created lazily in setRoute and kept for the object's lifetime.
     */
    RoutePlanSearch search;

    public void setStatusCallBack(statusCallBack statusCallBack) {
        this.statusCallBack = statusCallBack;
    }

    /**
     * Optional; dismiss skips the call while this is null.
     */
    statusCallBack statusCallBack;

    public interface statusCallBack {
        /**
         * @param status 0 关闭
         */
        void callBack(int status);
    }
}
