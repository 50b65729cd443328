/*
 * Shows a Baidu map screen. onCreate inflates the layout, sets up the map through BaiduMapUtil,
 * gets the shared navigation helper and a panorama helper, registers on EventBus and wires the
 * buttons in init. Each location fix arrives as a BDLocation event on the main thread and
 * recenters the map through BaiduMapUtil. onDestroy undoes the EventBus registration before
 * destroying the MapView.
 */
package com.evrera.uaandroid.aty;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.nineoldandroids.animation.ObjectAnimator;
import com.evrera.uaandroid.util.BaiduMapUtil;
import com.evrera.uaandroid.util.BaiduNaviUtil;
import com.evrera.uaandroid.util.BaiduPanoUtil;
import com.evrera.uaandroid.util.LBSUtil;
import com.evrera.uaandroid.util.ToastUtil;
import com.selveza.chongqingwitparking.R;
import com.ypy.eventbus.EventBus;

public class BaiduMapAty extends BaseActivity {

    MapView map;

    private int state = 0;
    private int ma = 0;
    RelativeLayout park_message;
    RelativeLayout.LayoutParams linearParams;
    float f2 = 1.0F;

    private LBSUtil mLBSUtil;


    private BaiduPanoUtil mBaiduPanoUtil;
    private BaiduNaviUtil mBaiduNaviUtil;
    private BaiduMapUtil mBaiduMapUtil;

    private TextView doahang;

    Handler handler = new Handler() {
        @Override
        public String getMessageName(Message message) {
            return super.getMessageName(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.baidu);
        map = (MapView) findViewById(R.id.map);
        park_message = (RelativeLayout) findViewById(R.id.park_message);
        doahang = (TextView) findViewById(R.id.doahang);

        mBaiduMapUtil = new BaiduMapUtil();
        // mContext is set in BaseActivity.onCreate, so the super.onCreate call above must come
        // before this.
        mBaiduMapUtil.initBaiduMap(mContext, map.getMap());
        mBaiduMapUtil.zoomGone(map);
        mBaiduNaviUtil = BaiduNaviUtil.getInstance(mContext);
        mBaiduPanoUtil = new BaiduPanoUtil();

        // Registration must happen before a BDLocation is posted, or onEventMainThread never sees
        // it; onDestroy undoes it.
        EventBus.getDefault().register(this);


        mLBSUtil = new LBSUtil();
        init();


    }

    public void init() {

        // 启动百度全景

        findViewById(R.id.quanjing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the panorama here and the navigation below use fixed coordinates, not the
                // current location fix.
                mBaiduPanoUtil.startPano(mContext, new LatLng(36.105148, 120.410208));
            }
        });

        // 启动导航功能
        doahang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mBaiduNaviUtil.start(mContext, 36.101678, 120.379810, 36.226621, 120.416604);

            }
        });


        park_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showShort("点击事件");

                // 从当前位置移动到 y=300
                ObjectAnimator translationUp = ObjectAnimator.ofFloat(park_message, "Y",new float[]{park_message.getY(),300});
                // The move decelerates over 1500 ms; once the view sits at 300, later taps animate
                // from 300 to 300, so nothing moves.
                translationUp.setInterpolator(new DecelerateInterpolator());
                translationUp.setDuration(1500);
                translationUp.start();

            }
        });


    }


    /**
     * EventBus calls this on the main thread for each posted BDLocation; only latitude and
     * longitude are used, and direction and accuracy are ignored.
     */
    public void onEventMainThread(BDLocation location) {
        mBaiduMapUtil.setLocation(new LatLng(location.getLatitude(), location.getLongitude()));
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before destroying the map keeps any late location event from reaching a
        // destroyed MapView.
        EventBus.getDefault().unregister(this);
        map.onDestroy();
        super.onDestroy();
    }


}
