/*
 * Hosts the Cordova web view on top of a native map screen. setContentView wraps that web view in
 * a layout with a header, a bottom info card, a draggable parking-lot list and a splash view, and
 * onCreate wires these widgets to the map and list helpers. Most behaviour is driven by EventBus
 * messages handled in the onEventMainThread overloads. A Tab event initialises the map once and
 * then moves or queries it. A PlaceApin event delivers parking lots that become markers and list
 * rows. Fields such as mTab, listParkingLot, listParkingLotBaidu, selectId and findtype carry
 * state between these handlers.
 */
package com.selveza.chongqingwitparking;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.igexin.sdk.PushManager;
import com.evrera.uaandroid.MyApplication;
import com.evrera.uaandroid.aty.BNDemoMainActivity;
import com.evrera.uaandroid.aty.QrCodeScanActivity2;
import com.evrera.uaandroid.atyUtil.MainAnimation;
import com.evrera.uaandroid.atyUtil.MainButtom;
import com.evrera.uaandroid.atyUtil.MainHeader;
import com.evrera.uaandroid.atyUtil.MainRouteController;
import com.evrera.uaandroid.atyUtil.MainUtil;
import com.evrera.uaandroid.atyUtil.MyRelative;
import com.evrera.uaandroid.bean.event.AlarmEvent;
import com.evrera.uaandroid.bean.event.ChangeCity;
import com.evrera.uaandroid.bean.event.ChengIcon;
import com.evrera.uaandroid.bean.event.ClearCache;
import com.evrera.uaandroid.bean.event.HideSplashScreenEvent;
import com.evrera.uaandroid.bean.event.NaviEvent;
import com.evrera.uaandroid.bean.event.PlaceApin;
import com.evrera.uaandroid.bean.event.StartPush;
import com.evrera.uaandroid.bean.event.StopBNG;
import com.evrera.uaandroid.bean.event.Tab;
import com.evrera.uaandroid.bean.event.ThirdLoginEvent;
import com.evrera.uaandroid.bean.req.Req_ThirdLogin;
import com.evrera.uaandroid.bean.res.Res_ParkingLot;
import com.evrera.uaandroid.updateApp.UpdateApk;
import com.evrera.uaandroid.util.BaiduMapUtil;
import com.evrera.uaandroid.util.BaiduNaviUtil;
import com.evrera.uaandroid.util.DemoIntentService;
import com.evrera.uaandroid.util.DemoPushService;
import com.evrera.uaandroid.util.EventUtil;
import com.evrera.uaandroid.util.LBSUtil;
import com.evrera.uaandroid.util.MLogUtil;
import com.evrera.uaandroid.util.MainInterface;
import com.evrera.uaandroid.util.ParkLotUtil;
import com.evrera.uaandroid.util.SharedPreferenceUtil;
import com.evrera.uaandroid.util.SplashScreenUtil;
import com.tencent.tauth.Tencent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity implements MainInterface {
    /**
     * Overlay that shows a captured bitmap of the map; snapshot makes it visible and
     * dismissbaidu_snapshot hides it again.
     */
    public RelativeLayout baidu_snapshot;

    public SplashScreenUtil mSplashScreenUtil;

    private LatLng tolatLng;
    /**
     * The view Cordova passes to setContentView, kept so it can be made visible once the splash
     * screen is hidden.
     */
    protected View thisWebView;


    /**
     * Last lot picked through getParkById; it is written on each match.
     */
    private Res_ParkingLot thisPark;
    /**
     * Lots from the map SDK nearby search; it starts empty so getParkById and list clicks can loop
     * over it before the first search result arrives.
     */
    private List<Res_ParkingLot> listParkingLotBaidu = new ArrayList<>();
    /**
     * Lots delivered by PlaceApin events; null until the first one. In the list, positions below
     * its size map to it and higher positions map to listParkingLotBaidu.
     */
    private List<Res_ParkingLot> listParkingLot;
    private LBSUtil mLBSUtil;

    private BaiduMapUtil mBaiduMapUtil;
    private BaiduNaviUtil mBaiduNaviUtil;

    private ParkLotUtil mParkLotUtil;
    private ThirdLoginEvent mThirdLoginEvent;

    /**
     * Last Tab event received; it is passed to EventUtil as the context of each parking query.
     */
    private Tab mTab;
    /**
     * Searched location that is selected again on the map when PlaceApin arrives while findtype is
     * 2.
     */
    private LatLng findLatlng;
    /**
     * Set back to 0 at the start of every changeMap call and set to 2 only for a search tab with
     * useLatLng 2.
     */
    private int findtype = 0;
    /**
     * Lot id taken from a type-6 Tab; the next PlaceApin uses it to open that lot's card and then
     * clears it.
     */
    private String selectId = null;
    private boolean thisLocation = false;

    @Override
    public BaiduMapUtil getBaiduMapUtil() {
        return mBaiduMapUtil;
    }

    /**
     * Map container; when it is GONE, snapshot returns null, and its pixel height is the base for
     * the list and icon offsets.
     */
    private View content;    //back

    public RelativeLayout baidu_main_content;
    /**
     * Cordova callback from a Tab event, kept so later Tab events that carry none reuse it.
     */
    private CallbackContext findParklotCallbackContext;

    private MyRelative rl_list;
    private MainButtom mainButtom;
    private MainHeader mainHeader;
    private MainAnimation mainAnimation;
    private MainRouteController routeController;
    private NaviEvent mNaviEvent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme, the no-title feature and the orientation must be set before super.onCreate
        // builds the window.
        setTheme(R.style.AppStartLoadTranslucent2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置不能横屏
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // When launched with the cdvStartInBackground extra, the task is sent to the back while
        // the page still loads.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }

        // Set by <content src="index.html" /> in config.xml
        loadUrl(launchUrl);
        // Relies on the overridden setContentView having installed the wrapped layout by now;
        // initUtil and setEvent also need content, mainHeader and mainButtom from that layout.
        mapView = (MapView) findViewById(R.id.map);
        //初始化一些工具
        initUtil();
        //初始化点击事件
        setEvent();
        //存储权限
        UpdateApk.verifyStoragePermissions(this);
        //停车场列表工具
        mParkLotUtil = new ParkLotUtil(this);
        // Tapping a row in this helper's list opens the parking detail for the current tab through
        // EventUtil.
        mParkLotUtil.setCallBack(new ParkLotUtil.callBack() {
            @Override
            public void click(Res_ParkingLot parkingLot) {
                EventUtil.toParkingDetail(mTab,parkingLot.getId());
            }
        });

        //底部按钮高度赋值
        setButtomH();

        //初始化语音
        MyApplication.getApplication().initEngineManager(MyApplication.getApplication());
    }

    public MapView mapView;
    @Override
    public void dismissbaidu_snapshot() {
        baidu_snapshot.setVisibility(View.INVISIBLE);
    }

    @Override
    public void snapshot(final BaiduMap.SnapshotReadyCallback callback) {
        // When the map container is GONE, the callback gets null and no capture is made; otherwise
        // the bitmap is first shown in the overlay, which stays visible until
        // dismissbaidu_snapshot.
        if (content.getVisibility() == View.GONE) {
            callback.onSnapshotReady(null);
        } else {
            mapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    baidu_snapshot.setVisibility(View.VISIBLE);
                    baidu_snapshot.setBackground(new BitmapDrawable(bitmap));
                    callback.onSnapshotReady(bitmap);
                }
            });
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Returning to this activity posts StopBNG so that subscribers can end any running
        // navigation.
        EventBus.getDefault().post(new StopBNG());
        MLogUtil.e("关闭导航");
    }

    @Override
    public void setContentView(View view) {
        // MainUtil wraps the Cordova view in the native layout; the result must be a
        // RelativeLayout holding every id looked up below.
        thisWebView = view;        //赋值元素，在启动页关闭后 显示
        view = MainUtil.setContentView(this, view);
        baidu_main_content = (RelativeLayout) view.findViewById(R.id.baidu_main_content);
        mainHeader = new MainHeader(this, (RelativeLayout) view);
        mainHeader.setVisibility(View.VISIBLE);
        mainButtom = new MainButtom(this, (RelativeLayout) view);
        content = view.findViewById(R.id.con);             //back
        // The map area starts invisible; a Tab event with open set to true shows it.
        content.setVisibility(View.INVISIBLE);

        baidu_snapshot=(RelativeLayout) view.findViewById(R.id.baidu_snapshot);  //截图

        mSplashScreenUtil = new SplashScreenUtil();
        // The splash view is added on top of the main content and removed by
        // mSplashScreenUtil.hide on HideSplashScreenEvent.
        baidu_main_content.addView(mSplashScreenUtil.getView(this));

        super.setContentView(view);

    }

    public void setButtomH() {
        MainUtil.setButtomH(this);
    }

    private void initUtil() {
        mParkLotUtil = new ParkLotUtil(this);
        mBaiduMapUtil = new BaiduMapUtil();
        routeController = new MainRouteController(this, content);
        // Registration lets the onEventMainThread overloads receive events; onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        // Set to -1 so that the first type-0 or type-1 tab never equals it and always triggers a
        // parking query in changeMap.
        EventUtil.typeAll = -1;
        mLBSUtil = new LBSUtil();
        // Runtime permission prompts exist only from API 23 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showContacts();
        }
    }

    private void setEvent() {
        rl_list = (MyRelative) findViewById(R.id.rl_list);
        mainAnimation = new MainAnimation(this, rl_list);
        // The header stays hidden until the first Tab event shows it.
        mainHeader.setVisibility(View.GONE);
        rl_list.setDispatchTouchEvent(mainAnimation.dispatchTouchEvent);
        // startdown records whether the list was at its top when a drag began; down then collapses
        // back to the list only if that was so and the header is in back mode, and consumes the
        // touch.
        rl_list.setDownListener(new MyRelative.downListener() {
            @Override
            public boolean down() {
                boolean handled = false;
                if (canBack && mainHeader.isBack()) {
                    canBack = false;
                    mParkLotUtil.setSelection();
                    mParkLotUtil.showPakLot();
                    setListTop();
                    handled = true;
                }
                return handled;
            }

            @Override
            public void startdown() {
                if (mParkLotUtil.ListTop)
                    canBack = true;
                else
                    canBack = false;
            }
        });
        setListTop();
        mainAnimation.setOnOpenListener(new MainAnimation.OnOpenListener() {
            @Override
            public void openCallBack(boolean isOpen) {
                // When the list is fully opened, its upward move is reset and the header switches
                // to back mode.
                if (isOpen) {
                    rl_list.setUpMove(0);
                    showBack();
                }
            }
        });

        findViewById(R.id.parking_list).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touches on the list to its normal handling.
                return false;
            }
        });
        findViewById(R.id.re_open_park).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogUtil.e("R.id.tv_open_park");
                mainAnimation.open();
            }
        });
        mBaiduMapUtil.OnMapStatusChangeListener(mParkLotUtil);
        mBaiduMapUtil.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The marker title holds the lot id; returning false lets the map carry on with
                // its default marker handling.
                getParkById("" + marker.getTitle());
                return false;
            }
        });
        mainHeader.setOnHeaderClickListener(new MainHeader.onHeaderClickListener() {
            @Override
            public void headerClick(int type, String text) {
                switch (type) {
                    case MainHeader.RIGHT_CLICK:
                        // Hiding the card after a right-header click sets recoverType when the
                        // card was visible, so mainButtom.recover can bring it back on the next
                        // opening Tab.
                        if (mainButtom.isVisibility() == View.VISIBLE) {
                            mainButtom.recoverType = true;
                        }
                        mainButtom.setVisibility(View.GONE);
                        break;
                    case MainHeader.LEFT_CLICK:
                        mParkLotUtil.setSelection();
                        mParkLotUtil.showPakLot();
                        setListTop();
                        break;
                }
            }
        });
        mainButtom.setOnMainButtomListener(new MainButtom.OnMainButtomListener() {
            @Override
            public void mainButtomCallback(int type, Object data) {
                if (type == 1) {
                    mParkLotUtil.setSelection();
                    mParkLotUtil.showPakLot();
                    setListTop();
                }
            }
        });
        mParkLotUtil.parking_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rl_list.setVisibility(View.GONE);
                showBack();
                mainButtom.show();
                String parkId = "";
                // The list shows the PlaceApin lots first and the search lots after them. For
                // example, with 3 own lots, position 4 maps to listParkingLotBaidu index 1.
                if (position >= listParkingLot.size()) {
                    parkId = listParkingLotBaidu.get(position - listParkingLot.size()).getId();
                } else {
                    parkId = listParkingLot.get(position).getId();
                }
                getParkById(parkId);
            }
        });
        mParkLotUtil.setListDown(new ParkLotUtil.listDown() {
            @Override
            public void down() {
                mParkLotUtil.setSelection();
                mParkLotUtil.showPakLot();
                setListTop();
            }
        });

        mBaiduMapUtil.initPoiSearch(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // Search results replace listParkingLotBaidu, feed the list helper, and are added
                // as markers next to the ones set by addMark instead of replacing them.
                List<Res_ParkingLot> list = MainUtil.posToParkingLot(result.getAllPoi());
                listParkingLotBaidu = list;
                List<BaiduMapUtil.MyItem> markList = new ArrayList<>();
                for (Res_ParkingLot parkingLot : list) {
                    markList.add(mBaiduMapUtil.createMyItem(parkingLot));
                }
                MLogUtil.e("添加停车场坐标");
                mParkLotUtil.setParklotsByBaidu(list);
                mBaiduMapUtil.addMarkers(markList);
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
        routeController.setStatusCallBack(new MainRouteController.statusCallBack() {
            @Override
            public void callBack(int status) {
                // Any status change of the route panel restores the map through
                // mBaiduMapUtil.recovery.
                mBaiduMapUtil.recovery();
            }
        });
    }

    @Override
    public void setListTop() {
        mainButtom.setVisibility(View.GONE);
        // Height of the visible list in dp: 0 with no lots, 130 with one lot and 240 with more.
        // For example, with content 1600 px tall, density 2 and several lots, the top margin is
        // 1600-480=1120 and the location icon top is 1600-480-294-80=746.
        float height = 0;
        if (listParkingLot != null && listParkingLot.size() != 0) {
            if (listParkingLot.size() == 1) {
                height = 130;
            } else {
                height = 240;
            }
        }
        mParkLotUtil.setMyLocationIconTop(content.getHeight() - MainUtil.dip2px(this, height) - MainUtil.dip2px(this, 147) - MainUtil.dip2px(this, 40));
        mainAnimation.setCloseTop(content.getHeight() - MainUtil.dip2px(this, height));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_list.getLayoutParams();
        layoutParams.topMargin = content.getHeight() - MainUtil.dip2px(this, height);
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rl_list.setLayoutParams(layoutParams);
        rl_list.setUpMove(-1);
        showCity("");
        // The map's bottom margin is set to the same dp height, so the map is not hidden behind
        // the list.
        setMapHeight(height);
    }

    @Override
    public RelativeLayout getBaidu_main_content() {
        return baidu_main_content;
    }

    public void setMapHeight(final float bottomH) {
        // Waits 300 ms on a worker thread and then posts the height to handler, which applies it
        // on the main thread; the float is carried boxed in msg.obj.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = handler.obtainMessage(1);
                msg.obj = bottomH;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created with the activity, so handleMessage runs on the thread that built it. Only what 1 is
     * handled: it sets map_father's bottom margin to leave room for the list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                View map_father = content.findViewById(R.id.map_father);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) map_father.getLayoutParams();
                int bottomH = MainUtil.dip2px(MainActivity.this, (float) msg.obj);
                layoutParams.setMargins(0, 0, 0, bottomH);
                map_father.setLayoutParams(layoutParams);
            }
            super.handleMessage(msg);
        }
    };

    public void onEventMainThread(HideSplashScreenEvent hideSplashScreenEvent) {

        // The web view, kept hidden since setContentView, is shown as the splash goes away.
        thisWebView.setVisibility(View.VISIBLE);

        mSplashScreenUtil.hide();
    }

    public void onEventMainThread(AlarmEvent alarmEvent) {
        // Passes the alarm date to MainUtil's ticker.
        MainUtil.startTicker(this, alarmEvent.date);
    }

    /**
     * back
     */
    private boolean canBack = false;                          //点击返回按钮的标记位，为ture时点击返回按钮执行收回列表功能

    public void showCity(String city) {
        mainHeader.showCity();
    }


    public void showBack() {
        mainHeader.showBack();
    }

    private void getParkById(String id) {

        // Scans the PlaceApin lots and then the search lots. Each match selects its marker, stores
        // thisPark and fills the card, so a search lot with the same id wins because it is handled
        // last. Nothing is done while listParkingLot is null.
        if (listParkingLot != null) {
            for (Res_ParkingLot parkingLot : listParkingLot) {
                if (parkingLot.getId().equals(id)) {
                    mBaiduMapUtil.setSelect(mBaiduMapUtil.createMyItem(parkingLot));
                    thisPark = parkingLot;
                    setMessageToUi(parkingLot);
                }
            }
            for (Res_ParkingLot parkingLot : listParkingLotBaidu) {
                if (parkingLot.getId().equals(id)) {
                    mBaiduMapUtil.setSelect(mBaiduMapUtil.createMyItem(parkingLot));
                    thisPark = parkingLot;
                    setMessageToUi(parkingLot);

                }
            }
        }
    }

    public void setMessageToUi(Res_ParkingLot res_parkingLot) {
        // Switches from the list to the card only when the card is hidden; otherwise it just
        // updates the card's content.
        if (mainButtom.isVisibility() == View.GONE) {
            rl_list.setVisibility(View.GONE);
            showBack();
            mainButtom.show();
        }
        mainButtom.setParklot(res_parkingLot);
    }

    public void initBaiduMap(double lat, double lng) {
        // The map is set up only once, when getBaiduMap is still null; later calls do nothing.
        if (mBaiduMapUtil.getBaiduMap() == null) {
            mBaiduMapUtil.initBaiduMap(this, mapView.getMap());
            mBaiduMapUtil.zoomGone(mapView);
            BDLocation bdLocation = new BDLocation();
            // A lat of 0 means no position was given, so the last location fix is used. A latitude
            // of Double.MIN_VALUE is taken as no fix, and fixed default coordinates are used
            // instead.
            if (lat == 0) {
                if (mLBSUtil.getBDLocation() != null) bdLocation = mLBSUtil.getBDLocation();
                lat = bdLocation.getLatitude();
                lng = bdLocation.getLongitude();
                if (lat == Double.MIN_VALUE) {
                    lat = 39.914714;
                    lng = 116.404844;
                }
            }
            LatLng latLng = new LatLng(lat, lng);
            mBaiduMapUtil.getBaiduMap().setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
            // setEvent runs again now that the map exists, attaching all listeners once more.
            setEvent();
        }
    }

    public void changeMap(Tab tab) {
        findtype = 0;
        // A type-6 tab collapses the view back to the list and keeps selectId for the next
        // PlaceApin.
        if (tab._parkType == 6 ) {
            mainButtom.setVisibility(View.VISIBLE);
            mParkLotUtil.setSelection();
            mParkLotUtil.showPakLot();
            setListTop();
            selectId=tab.selectParkLotId;
        }
        // If the other-map panel is hidden, only the type-6 step above takes effect.
        if (findViewById(R.id.rl_map_other).getVisibility() == View.GONE) {
            return;
        }

        double lat = 0, lng = 0;
        // useLatLng chooses the point: 0 and 3 use the map centre, 1 the last fix (with no fix lat
        // stays 0 and the method returns), and 2 the tab's own coordinates.
        switch (tab.useLatLng) {
            case 0:
                lat = mBaiduMapUtil.getBaiduMap().getMapStatus().target.latitude;
                lng = mBaiduMapUtil.getBaiduMap().getMapStatus().target.longitude;
                break;
            case 1:
                BDLocation bdLocation = mLBSUtil.getBDLocation();
                if (bdLocation == null) break;
                lat = bdLocation.getLatitude();
                lng = bdLocation.getLongitude();
                break;
            case 2:
                lat = tab.lat;
                lng = tab.lng;
                // When called from the Tab handler, mTab is this same tab, so findLatlng equals
                // the tab's point.
                findLatlng=new LatLng(mTab.lat,mTab.lng);
                if (tab.seach) {
                    //重新开启
                    mBaiduMapUtil.setSelectLocation(new LatLng(mTab.lat,mTab.lng));
                    findtype=2;
                }
                    if (tab.changeCity) {
                        mBaiduMapUtil.setLocation(new LatLng(lat,lng));
                        EventUtil.getPark(lat, lng, mTab, tab._parkType);
                    }
                break;
            case 3:
                lat = mBaiduMapUtil.getBaiduMap().getMapStatus().target.latitude;
                lng = mBaiduMapUtil.getBaiduMap().getMapStatus().target.longitude;
                break;
        }
        // Zero latitude means no point was resolved, so no query is made.
        if (lat == 0) {
            return;
        }

        if (tab._parkType == 0 || tab._parkType == 1) {
            // A type equal to EventUtil.typeAll reuses the current results through setTab; any
            // other type starts a new query.
            if (tab._parkType != EventUtil.typeAll) {
                EventUtil.getPark(lat, lng, mTab, tab._parkType);
            } else {
                EventUtil.setTab(mTab);
            }
            mBaiduMapUtil.setLocation(new LatLng(lat,lng));
        } else if (tab._parkType == 4 ||tab._parkType == 6) {
            // Types 4 and 6 query through the two-argument getPark; type 3 does nothing here.
            mBaiduMapUtil.setLocation(new LatLng(lat,lng));
            EventUtil.getPark(lat, lng);
        } else if (tab._parkType == 3) {

        }
    }

    public void onEventMainThread(Tab tab) {
        MLogUtil.e("kainActivity接收tab=" + tab.open);
        mTab = tab;
        // A callback from this event is saved; later Tab events that carry none are given the
        // saved one.
        if (tab.callbackContext != null) {
            findParklotCallbackContext=tab.callbackContext;
        }
        if (findParklotCallbackContext != null) {
            mTab.callbackContext = findParklotCallbackContext;
        }
        // Only the first call actually builds the map; the tab's lat and lng only matter then.
        initBaiduMap(tab.lat, tab.lng);
        content.setVisibility(View.VISIBLE);
        mainHeader.setVisibility(View.VISIBLE);
        MLogUtil.e("tab.open=" + tab.open);
        // An opening tab restores the card and moves or queries the map; a closing tab hides both
        // the map area and the header.
        if (tab.open) {
            MLogUtil.e("tab.open1=" + tab.open);
            //地图操作
            mainButtom.recover();
            changeMap(tab);
        } else {

            MLogUtil.e("tab.open2=" + tab.open);
            content.setVisibility(View.INVISIBLE);
            mainHeader.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(ChangeCity mChangeCity) {
        // A city change needs both a current tab and a location fix; otherwise it is ignored.
        if (mTab != null && mLBSUtil.getBDLocation() != null) {
            EventUtil.changeCity(mTab, mLBSUtil.getBDLocation());
        }
    }

    public void onEventMainThread(BDLocation bdLocation) {
    }

    public void onEventMainThread(PlaceApin mPlaceApin) {
        // PlaceApin is ignored while the other-map panel is hidden.
        if (findViewById(R.id.rl_map_other).getVisibility() == View.GONE) {
            return;
        }
        MLogUtil.e("执行 PlaceApin");

        // A null lot list is replaced with an empty one so that the size checks and loops below
        // work.
        if (mPlaceApin.lot == null) {
            mPlaceApin.lot = new ArrayList<>();
        }
        mParkLotUtil.setShareNum(mPlaceApin.chargeParkingLotNum, mPlaceApin.shareParkingLotNum, mPlaceApin.totalParkingLotNum);
        listParkingLot = mPlaceApin.lot;
        // addMark also starts the nearby map search, whose result later arrives in onGetPoiResult.
        addMark(listParkingLot);
        mParkLotUtil.setParklots(listParkingLot);
        mainButtom.setVisibility(View.VISIBLE);
        // After a search tab (findtype 2), the searched location is selected again once new lots
        // arrive.
        if (mTab != null&&findtype==2) {
            Log.e("console", "onEventMainThread:findtype= "+findtype);
            mBaiduMapUtil.setSelectLocation(findLatlng);
        }else {
            Log.e("console", "onEventMainThread:findtype= "+findtype);
        }
        Log.e("console", "onEventMainThread:=selectId: "+selectId);
        // A non-blank selectId opens the card for the matching lot; otherwise the list is shown.
        if (selectId != null && !(" ".equals(selectId)) && !("".equals(selectId))) {
            for (int i = 0; i < listParkingLot.size(); i++) {
                Log.e("console", "onEventMainThread:=listParkingLot: "+listParkingLot.get(i).getId());
                if (selectId.equals(listParkingLot.get(i).getId())) {
                    Log.e("console", "显示单项");
                    rl_list.setVisibility(View.GONE);
                    showBack();
                    mainButtom.show();
                    getParkById(selectId);
                }
            }
        }else {
            Log.e("console", "显示：："+listParkingLot.size());
            mParkLotUtil.showPakLot();
        }
        // Cleared so that only the first PlaceApin after a type-6 tab opens a lot.
        selectId=null;
    }


    public void onEventMainThread(ThirdLoginEvent thirdLoginEvent) {
        // Stored so the later Req_ThirdLogin event can be sent together with the event that
        // started the login.
        mThirdLoginEvent = thirdLoginEvent;
        MainUtil.thirdLogin(this, thirdLoginEvent.type);
    }

    public void onEventMainThread(Req_ThirdLogin login) {
        EventUtil.Req_ThirdLogin(login, mThirdLoginEvent);
    }

    public void onEventMainThread(StartPush startPush) {
        PackageManager pkgManager = getPackageManager();
        // 检查推送所需的读写与设备信息权限
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean phoneStatePermission =
                pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // Either asks for permissions with code 99, where onRequestPermissionsResult initialises
        // push, or initialises push at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission || !phoneStatePermission) {
            requestPermission();
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        }
        // The intent service is registered on both branches.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
        try {
            // A non-empty client id is saved to preferences; any exception during the lookup is
            // swallowed and leaves the stored id unchanged.
            String clientid = PushManager.getInstance().getClientid(getApplicationContext());
            if (clientid != null && !"".equals(clientid)) {
                SharedPreferenceUtil.saveSharedPreString(MyApplication.getApplication(), "clientid", clientid);
            }
        } catch (Exception ex) {

        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 99);
    }

    private void getPark(double lat, double lng) {
        EventUtil.getPark(lat, lng, mTab, 1);
    }

    private void addMark(List<Res_ParkingLot> list) {
        List<BaiduMapUtil.MyItem> markList = new ArrayList<>();
        for (Res_ParkingLot parkingLot : list) {

            markList.add(mBaiduMapUtil.createMyItem(parkingLot));
        }
        MLogUtil.e("添加停车场坐标");
        // refreshMarkers replaces the markers of the PlaceApin lots. The nearby search then uses
        // EventUtil's centre and a radius of distance×1000 truncated to int, so a distance of 1.5
        // gives 1500.
        mBaiduMapUtil.refreshMarkers(markList);
        mBaiduMapUtil.PoiSearchNearby("停车场", new LatLng(EventUtil.lat, EventUtil.lng), (int) (EventUtil.distance * 1000));
    }


    public void onEventMainThread(ClearCache clearCache) {
        // Clears the Cordova web view's cache and history.
        this.appView.clearCache();
        this.appView.clearHistory();
    }

    public void onEventMainThread(ChengIcon changeIcon) {
        // Types 0 to 3 each pick a bottom icon drawable; any other value leaves the icon
        // unchanged.
        if (changeIcon.type == 0) {
            findViewById(R.id.buttom_img).setBackgroundResource(R.drawable.hd0);
        } else if (changeIcon.type == 1) {
            findViewById(R.id.buttom_img).setBackgroundResource(R.drawable.hd1);

        } else if (changeIcon.type == 2) {
            findViewById(R.id.buttom_img).setBackgroundResource(R.drawable.hd2);

        } else if (changeIcon.type == 3) {
            findViewById(R.id.buttom_img).setBackgroundResource(R.drawable.hd3);

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the map view, this activity's and the header's and card's bus registrations,
        // the navigation manager and location updates.
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(mainHeader);
        EventBus.getDefault().unregister(mainButtom);
        BaiduNaviManager.getInstance().uninit();
        mLBSUtil.stop();
        // Resets the flag so BNDemoMainActivity sets navigation up again next time.
        BNDemoMainActivity.hasInitSuccess = false;
        MyApplication.getApplication().exit();
        Log.e("console", "onDestroy: activity");

    }


    public void showContacts() {
        MainUtil.showContacts(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results with no intent are ignored. Code 11101 goes to the login listener held in
        // MainUtil.thirdLogin; 32973 and 40000 go to the share object's SSO handler when it has
        // one.
        if (intent != null) {
            switch (requestCode) {
                case 11101:
                    Tencent.onActivityResultData(requestCode, resultCode, intent, MainUtil.thirdLogin.qqLoginListener);
                    break;
                case 32973:
                case 40000:
                    if (MainUtil.thirdLogin.getAndroidShare().getSsoHandler() != null) {
                        MainUtil.thirdLogin.getAndroidShare().getSsoHandler().authorizeCallBack(requestCode, resultCode, intent);
                    }
                    break;
            }
        }

    }

    public void onEventMainThread(NaviEvent naviEvent) {
        // Stores the target first, because the permission result for code 200 needs it to start
        // navigation later.
        mNaviEvent = naviEvent;
        int REQUEST_EXTERNAL_STORAGE = 200;

        try {
            String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            int permission = ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            //如果没有写sd卡权限
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);
            }else{
                initEngineManager(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Code 100 opens the scanner only when the first result is granted; otherwise a
                // toast asks the user to enable the camera.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, QrCodeScanActivity2.class));
                } else {
                    // Permission Denied
                    Toast.makeText(MainActivity.this, "请手动打开相机权限", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case 99:
                // Code 99 initialises push whether or not both permissions were granted; only the
                // log line differs.
                if (grantResults.length == 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    PushManager.getInstance().initialize(getApplicationContext(), DemoPushService.class);
                } else {
                    Log.e(TAG, "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
                            + "functions will not work");
                    PushManager.getInstance().initialize(getApplicationContext(), DemoPushService.class);
                }
                break;
            //导航读写权限
            case 200:
                // Code 200 starts navigation only when the permissions were granted and a
                // NaviEvent has been stored.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if(mNaviEvent!=null){
                        initEngineManager(this);
                    }
                } else {
                    // Permission Denied

                    Toast.makeText(MainActivity.this, "未获取读写权限，导航开启失败", Toast.LENGTH_SHORT)
                            .show();

                }

                break;

        }
    }

    public void initEngineManager(Context context) {

            // Requires mNaviEvent to be set. The start point is LBSUtil's static location and the
            // end point is the event's coordinates cast to double; the context argument is not
            // used.
            Intent intent = new Intent(this, BNDemoMainActivity.class);
            intent.putExtra("startLat", LBSUtil.getLocation().latitude);
            intent.putExtra("startLng", LBSUtil.getLocation().longitude);
            intent.putExtra("endLat", (double) mNaviEvent.lat);
            intent.putExtra("endLng", (double) mNaviEvent.lng);
            startActivity(intent);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is intercepted only when the header is in back mode, the map area is visible
            // and the route panel is closed. It collapses to the list on ACTION_UP, but both down
            // and up stay consumed, so the activity is not closed.
            if (mainHeader.isBack() && content.getVisibility() == View.VISIBLE && !routeController.isOpen) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    mParkLotUtil.setSelection();
                    mParkLotUtil.showPakLot();
                    setListTop();
                }
                MLogUtil.e("截取返回键");
            } else {
                // In every other case the key goes to the default Cordova handling.
                handled = super.dispatchKeyEvent(event);
            }
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 不随系统字体大小变化
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A fresh default Configuration is applied on every call before the resources are
        // returned, so settings carried in the system configuration, font scale included, are
        // replaced by defaults.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
