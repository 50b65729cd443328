/*
 * Runs the Baidu location client and spreads each fix through EventBus. Creating an instance
 * registers it for StartLBS events and starts the client in high-accuracy mode with a 60000 ms
 * scan span, address and direction data, and bd09ll coordinates. Each fix is stored for
 * getBDLocation and getLocation and then posted, and stop() ends updates. getDistance is a
 * separate helper for the distance between two points.
 */
package com.evrera.uaandroid.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.evrera.uaandroid.MyApplication;
import com.evrera.uaandroid.bean.event.BDLocationLBS;
import com.evrera.uaandroid.bean.event.StartLBS;
import com.ypy.eventbus.EventBus;

/**
 * Client and last fix are static and shared by all instances. Every instance registers itself with
 * EventBus until stop().
 */
public class LBSUtil implements BDLocationListener {
    private static LocationClient mLocationClient = null;
    private static LatLng latLng = null;
    private static BDLocation bdLocation = null;

    public LBSUtil() {
        EventBus.getDefault().register(this);
        MLogUtil.e("启动");
        initLBS();
    }

    public void initLBS() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(MyApplication.getApplication().getApplicationContext());
        }
        // The listener is registered only while the client is stopped, so an instance created
        // while another keeps it running receives no onReceiveLocation calls of its own.
        if (!mLocationClient.isStarted()) {
            mLocationClient.registerLocationListener(this);
            LocationClientOption option = new LocationClientOption();
            option.setScanSpan(60000);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // 定位是否需要地址信息，默认为不需要，即参数为false
            // 如果开发者需要获得当前点的地址信息，此处必须为true
            option.setIsNeedAddress(true);
            // 需要设备方向信息
            option.setNeedDeviceDirect(true);
            option.setCoorType("bd09ll");
            mLocationClient.setLocOption(option);
            mLocationClient.start();
            MLogUtil.e("开始定位");
        }
    }


    /**
     * 启动定位
     */
    public void onEventMainThread(StartLBS start) {
        if (mLocationClient != null) {
            mLocationClient.requestLocation();
        }
    }

    /**
     * 停止定位
     */
    public void stop() {
        MLogUtil.e("停止定位");
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(this);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        MLogUtil.e("定位成功 " + location.getTime());
        MLogUtil.e("定位成功2: " + location.getLocType());
        MLogUtil.e("定位成功2: " + location.getLocTypeDescription());
        latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Each fix is posted wrapped as BDLocationLBS. It is also posted as a bare BDLocation, but
        // only when neither coordinate equals Double.MIN_VALUE.
        bdLocation = location;
        EventBus.getDefault().post(new BDLocationLBS(location));
        if (location != null && location.getLatitude() != Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE) {
            EventBus.getDefault().post(location);
        }
    }

    public static BDLocation getBDLocation() {
        return bdLocation;
    }

    public static LatLng getLocation() {
        return latLng;
    }


    /**
     * 计算两点间的距离(单位米)
     *
     * @param loc1 第一个点
     * @param loc2 第二个点
     * @return 距离(单位米)
     */
    public static double getDistance(LatLng loc1, LatLng loc2) {
        // Missing points, or any coordinate equal to Double.MIN_VALUE, give 0 instead of a
        // distance.
        if (loc1 == null || loc2 == null
                || loc1.latitude == Double.MIN_VALUE || loc1.longitude == Double.MIN_VALUE
                || loc2.latitude == Double.MIN_VALUE || loc2.longitude == Double.MIN_VALUE) {
            return 0;
        }
        try {
            // Spherical law of cosines with a 6371 km radius, scaled to metres. Two points one
            // degree of latitude apart on one meridian give 0.017453 rad, and 6371 × 0.017453 ≈
            // 111.19 km, so about 111195 is returned.
            final double EARTH_RADIUS = 6371;
            double radLat1 = loc1.latitude * (Math.PI / 180);
            double radLat2 = loc2.latitude * (Math.PI / 180);
            double radLon1 = loc1.longitude * (Math.PI / 180);
            double radLon2 = loc2.longitude * (Math.PI / 180);
            // Rounding can push the cosine just above 1 for equal points, so it is capped at 1.
            return (EARTH_RADIUS * (Math.acos(Math.min(1, Math.sin(radLat1) * Math.sin(radLat2)
                    + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radLon2 - radLon1))))) * 1000d;
        } catch (Exception e) {
        }
        return 0;
    }


}
