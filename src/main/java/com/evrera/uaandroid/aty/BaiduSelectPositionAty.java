/*
 * Lets the user pick a point on a Baidu map and returns it to the caller. init shows traffic and
 * the user's last known position from LBSUtil, then listens for taps. Each tap or POI tap stores
 * the point in selected, moves a single marker there and starts a reverse geocode, whose callback
 * fills the address and description labels. The OK button returns latitude, longitude and the
 * current address text as RESULT_OK extras. The GeoCoder is released in onDestroy.
 */
package com.evrera.uaandroid.aty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evrera.uaandroid.util.LBSUtil;
import com.selveza.chongqingwitparking.R;

public class BaiduSelectPositionAty extends BaseActivity {

    MapView mapview;
    RelativeLayout rl_select_buttom;
    TextView tv_select_ok;
    TextView tv_select_address;
    TextView tv_select_describe;

    private Overlay overlay;
    private LatLng selected;
    private BitmapDescriptor bitmap;

    private BaiduMap mBaiduMap;
    private GeoCoder mGeoCoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before any content is set, or Android throws, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_position);
        // The marker icon is decoded once, scaled to 63 percent and reused for every marker; for
        // example, a 100×80 px image becomes about 63×50 px.
        bitmap = BitmapDescriptorFactory
                .fromBitmap(scaleBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.select_ding), 0.63f));


        mapview = (MapView) findViewById(R.id.map);
        tv_select_address = (TextView) findViewById(R.id.tv_select_address);
        tv_select_describe = (TextView) findViewById(R.id.tv_select_describe);
        tv_select_ok = (TextView) findViewById(R.id.tv_select_ok);
        rl_select_buttom = (RelativeLayout) findViewById(R.id.rl_select_buttom);
        mBaiduMap = mapview.getMap();

        findViewById(R.id.btn_base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_select_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no point has been tapped yet, OK does nothing and the screen stays open.
                if (selected == null) {
                    return;
                }
                // The address is whatever the label shows now; if the geocode for the latest tap
                // has not returned or has failed, it is the earlier point's text or the layout
                // default.
                setResult(RESULT_OK, new Intent().putExtra("latitude", selected.latitude)
                        .putExtra("longitude", selected.longitude)
                        .putExtra("address", tv_select_address.getText().toString()));
                finish();
            }
        });
        init();
    }

    private void init() {
        // 开启交通图
        mBaiduMap.setTrafficEnabled(true);
        // 开启定位
        mBaiduMap.setMyLocationEnabled(true);
        // 关闭建筑物显示
        mBaiduMap.setBuildingsEnabled(false);
        //设置缩放级别
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        //设置定位显示模式
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        //设置定位数据
        MyLocationData locData = new MyLocationData.Builder().direction(LBSUtil.getBDLocation().getDirection()).latitude(LBSUtil.getBDLocation().getLatitude()).longitude(LBSUtil.getBDLocation().getLongitude()).build();
        // The location is read once from LBSUtil during setup; the position dot does not follow
        // later fixes on this screen.
        mBaiduMap.setMyLocationData(locData);

        // One GeoCoder serves all taps, and results arrive through the listener below rather than
        // as return values.
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // On failure the labels keep their earlier text, while selected already holds the
                // new point.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    //详细地址获取失败
                    return;
                }
                tv_select_address.setText(reverseGeoCodeResult.getAddress());
                tv_select_describe.setText(reverseGeoCodeResult.getSematicDescription());

            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                setReverseGeoCodeOption(latLng);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // A POI tap uses the POI's own position, not the raw touch point.
                setReverseGeoCodeOption(mapPoi.getPosition());
                return false;
            }
        });
    }


    private void setReverseGeoCodeOption(LatLng latLng) {
        // selected is set before the request, so OK works even when geocoding fails.
        selected = latLng;
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(latLng);
        mGeoCoder.reverseGeoCode(reverseGeoCodeOption);
        // Removing the previous overlay first keeps at most one marker on the map.
        if (overlay != null) {
            overlay.remove();
        }
        // 定义一个marker 的信息
        MarkerOptions marker = new MarkerOptions().position(latLng).icon(bitmap).title("");
        // 添加
        overlay = mBaiduMap.addOverlay(marker);

    }

    /**
     * Returns null for null input; otherwise both axes are scaled by ratio. createBitmap can
     * return the source itself when nothing changes, for example at ratio 1, so the source is
     * recycled only when a new bitmap was made.
     */
    private Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (!newBM.equals(origin)) {
            origin.recycle();
        }
        return newBM;
    }

    @Override
    protected void onDestroy() {
        // init always runs in onCreate, so the GeoCoder is non-null here and is freed before the
        // activity goes away.
        mGeoCoder.destroy();
        super.onDestroy();
    }

}
