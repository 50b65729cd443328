/*
 * Hosts a Cordova web view and overlays a Baidu map, a parking-lot list, a header and a bottom
 * detail panel on top of it. EventBus events drive most of the work. A Tab event sets up the map
 * once and, when open, picks a centre point and requests parking lots. The PlaceApin event that
 * follows delivers the app's own lots; they are drawn as markers and listed, and a nearby POI
 * search appends a second list. Choosing a lot by marker, list row or preselected id looks it up
 * in both lists and shows it in the bottom panel, while the back key, a pull-down and header
 * clicks return to the list through setListTop. Other events handle third-party login, push setup,
 * starting navigation after a storage permission check, cache clearing and icon changes.
 */
package com.selveza.parkofmunicipalqingdao;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.selveza.chongqingwitparking.R;
import com.tencent.tauth.Tencent;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;

/**
 * Implements MainInterface so helper classes can reach the map utility, the main content layout,
 * map snapshots and the list reset in setListTop.
 */
public class MainActivity extends CordovaActivity implements MainInterface {
    protected View thisWebView;
    public MapView mapView;
    public RelativeLayout baidu_main_content;
    public RelativeLayout baidu_snapshot;
    private View content;
    private LBSUtil mLBSUtil;
    private MyRelative rl_list;
    private ParkLotUtil mParkLotUtil;
    private MainAnimation mainAnimation;
    private MainHeader mainHeader;
    private MainButtom mainButtom;
    private BaiduMapUtil mBaiduMapUtil;
    /**
     * Lots delivered by the latest PlaceApin event. It stays null until the first one arrives, so
     * getParkById returns early before then.
     */
    private List<Res_ParkingLot> listParkingLot;
    /**
     * Lots built from the nearby POI search. It starts empty and is replaced on each result; list
     * rows after the own lots index into it.
     */
    private List<Res_ParkingLot> listParkingLotBaidu = new ArrayList<>();
    private Res_ParkingLot thisPark;
    private Tab mTab;
    private MainRouteController routeController;

    /**
     * Set to 2 by changeMap when a searched point should stay marked, so the next PlaceApin marks
     * findLatlng again; each changeMap resets it to 0 first.
     */
    private int findtype = 0;
    /**
     * Set at the start of a pull only when the list is scrolled to its top. The down gesture
     * resets the list only while this flag is true.
     */
    private boolean canBack = false;
    private ThirdLoginEvent mThirdLoginEvent;
    private NaviEvent mNaviEvent;
    private BaiduNaviUtil mBaiduNaviUtil;
    public SplashScreenUtil mSplashScreenUtil;
    /**
     * Keeps the last non-null callback context from any Tab, so later tabs without one still carry
     * it.
     */
    private CallbackContext findParklotCallbackContext;

    /**
     * Lot id from a type-6 tab that the next PlaceApin opens directly. That handler always clears
     * it afterwards, so it applies once.
     */
    private String selectId = null;
    // 调整地图底部边距
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                View map_father = content.findViewById(R.id.map_father);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) map_father.getLayoutParams();
                // msg.obj is a dp value; for example 240 dp at density 3 becomes 720 px of bottom
                // margin for the map container.
                int bottom = MainUtil.dip2px(MainActivity.this, (float) msg.obj);
                layoutParams.setMargins(0, 0, 0, bottom);
                map_father.setLayoutParams(layoutParams);
            }
            super.handleMessage(msg);
        }
    };
    private LatLng tolatLng;
    private LatLng findLatlng;
    private boolean thisLocation = false;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        // Theme, window feature and orientation are set before super.onCreate, since a window
        // feature must be requested before any content is added.
        this.setTheme(R.style.AppStartLoadTranslucent2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Cordova's start-in-background extra sends the task behind other apps while setup
        // continues.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }
        loadUrl(launchUrl);
        mapView = (MapView) findViewById(R.id.map);
        // initUtil and setEvent read content, mainHeader and mainButtom, which the overridden
        // setContentView assigns, so it must have run by this point.
        initUtil();
        setEvent();
        UpdateApk.verifyStoragePermissions(this);
        mParkLotUtil = new ParkLotUtil(this);

        //车位列表的内部接口回调，去车位详情界面
        mParkLotUtil.setCallBack(new ParkLotUtil.callBack() {
            @Override
            public void click(Res_ParkingLot parkingLot) {
                // Opens the detail view for the tapped lot through EventUtil, using the current
                // tab.
                EventUtil.toParkingDetail(mTab, parkingLot.getId());
            }
        });
        setButtomH();
        MyApplication.getApplication().initEngineManager(MyApplication.getApplication());
    }

    @Override
    public void dismissbaidu_snapshot() {
        baidu_snapshot.setVisibility(View.INVISIBLE);
    }

    @Override
    public void snapshot(final BaiduMap.SnapshotReadyCallback callback) {
        if (content.getVisibility() == View.GONE) {
            callback.onSnapshotReady(null);
        } else {
            mapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
                @SuppressWarnings("deprecation")
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    baidu_snapshot.setVisibility(View.VISIBLE);
                    baidu_snapshot.setBackground(new BitmapDrawable(snapshot));
                    callback.onSnapshotReady(snapshot);
                }
            });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this activity posts StopBNG, which asks listeners to end navigation.
        EventBus.getDefault().post(new StopBNG());
        MLogUtil.e("关闭导航");
    }

    @Override
    public void setContentView(View view) {
        this.thisWebView = view;
        View v = MainUtil.setContentView(this, view);
        baidu_main_content = (RelativeLayout) v.findViewById(R.id.baidu_main_content);
        mainHeader = new MainHeader(this, (RelativeLayout) v);
        mainHeader.setVisibility(View.VISIBLE);
        mainButtom = new MainButtom(this, (RelativeLayout) v);
        content = v.findViewById(R.id.con);
        content.setVisibility(View.INVISIBLE);
        baidu_snapshot = (RelativeLayout) v.findViewById(R.id.baidu_snapshot);
        mSplashScreenUtil = new SplashScreenUtil();
        baidu_main_content.addView(mSplashScreenUtil.getView(this));
        super.setContentView(v);
    }

    public void setButtomH() {
        MainUtil.setButtomH(this);
    }

    /**
     * Registers this activity with EventBus. Setting typeAll to -1 makes the first type 0 or 1 tab
     * differ from it, so changeMap always fetches lots on that first tab.
     */
    private void initUtil() {
        mParkLotUtil = new ParkLotUtil(this);
        mBaiduMapUtil = new BaiduMapUtil();
        routeController = new MainRouteController(this, content);
        EventBus.getDefault().register(this);
        EventUtil.typeAll = -1;
        mLBSUtil = new LBSUtil();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permissions exist only from Android M, so MainUtil.showContacts is called
            // only there.
            showContacts();
        }
    }

    /**
     * Wires the list, header, bottom panel, marker and POI-search listeners. It runs in onCreate
     * and again from initBaiduMap the first time the map is set up.
     */
    private void setEvent() {
        rl_list = (MyRelative) findViewById(R.id.rl_list);
        mainAnimation = new MainAnimation(this, rl_list);
        // Header stays hidden until a Tab event shows it.
        mainHeader.setVisibility(View.GONE);
        rl_list.setDispatchTouchEvent(mainAnimation.dispatchTouchEvent);

        /**
         * 下拉时若可以返回，则将车位列表复位到底部
         */
        rl_list.setDownListener(new MyRelative.downListener() {
            @Override
            public boolean down() {
                boolean handled = false;
                // The gesture is consumed only when the pull began at the list top and the header
                // is showing its back state; the list is then reset to its bottom position.
                if (canBack && mainHeader.isBack()) {
                    handled = true;
                    canBack = false;
                    mParkLotUtil.setSelection();
                    mParkLotUtil.showPakLot();
                    setListTop();
                }

                return handled;
            }

            @Override
            public void startdown() {
                //列表已到顶时才允许下拉返回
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
                // Once the list is fully opened it is pinned with setUpMove(0) and the header
                // switches to back.
                if (isOpen) {
                    rl_list.setUpMove(0);
                    showBack();
                }
            }
        });
        findViewById(R.id.parking_list).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the list still scrolls normally.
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
                // The marker title holds the lot id. Returning false keeps the map's default
                // marker handling.
                getParkById("" + marker.getTitle());
                return false;
            }
        });

        mainHeader.setOnHeaderClickListener(new MainHeader.onHeaderClickListener() {
            @Override
            public void headerClick(int type, String text) {
                switch (type) {
                    case MainHeader.RIGHT_CLICK:
                        // Before hiding the panel, recoverType records that it was visible, so a
                        // later recover can bring it back.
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
                    default:
                        break;
                }
            }
        });

        mainButtom.setOnMainButtomListener(new MainButtom.OnMainButtomListener() {
            @Override
            public void mainButtomCallback(int type, Object data) {
                // Callback type 1 resets to the list view; other types are ignored here.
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
                String parklotId;
                //列表中自有数据之后的项来自百度检索
                if (position >= listParkingLot.size()) {
                    parklotId = listParkingLotBaidu.get(position - listParkingLot.size()).getId();
                } else {
                    parklotId = listParkingLot.get(position).getId();
                }
                getParkById(parklotId);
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

        // 百度搜索
        mBaiduMapUtil.initPoiSearch(new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // 添加停车场坐标
                List<Res_ParkingLot> list = MainUtil.posToParkingLot(poiResult.getAllPoi());
                listParkingLotBaidu = list;
                List<BaiduMapUtil.MyItem> mMarkers = new ArrayList<>();
                Iterator<Res_ParkingLot> iterator = list.iterator();
                while (iterator.hasNext()) {
                    mMarkers.add(mBaiduMapUtil.createMyItem(iterator.next()));
                }
                MLogUtil.e("添加停车场坐标");
                mParkLotUtil.setParklotsByBaidu(list);
                mBaiduMapUtil.addMarkers(mMarkers);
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
                // Any route status change restores the map through recovery.
                mBaiduMapUtil.recovery();
            }
        });
    }


    //设置车位列表是否已到顶
    @Override
    public void setListTop() {
        // Lowers the list to a height that depends on the lot count: 0 dp with no lots, 130 dp for
        // one lot, 240 dp for more. The location button and the closed position of the drag
        // animation are placed to match.
        mainButtom.setVisibility(View.GONE);
        float bottomH = 0;
        if (listParkingLot != null && listParkingLot.size() != 0) {
            if (listParkingLot.size() == 1) {
                bottomH = 130;
            } else {
                bottomH = 240;
            }
        }
        // Example with content height 1920 px, density 2 and bottomH 240: 1920 - 480 - 294 - 80 =
        // 1066 px from the top.
        mParkLotUtil.setMyLocationIconTop(content.getHeight() - MainUtil.dip2px(this, bottomH) - MainUtil.dip2px(this, 147) - MainUtil.dip2px(this, 40));//设置定位按钮的高度
        mainAnimation.setCloseTop(content.getHeight() - MainUtil.dip2px(this, bottomH));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_list.getLayoutParams();
        layoutParams.topMargin = content.getHeight() - MainUtil.dip2px(this, bottomH);
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        rl_list.setLayoutParams(layoutParams);
        // Passing -1 marks the list as lowered, in contrast to the 0 set when it opens.
        rl_list.setUpMove(-1);
        showCity("");
        // The map's bottom margin follows the visible list height, so markers are not hidden under
        // it.
        setMapHeight(bottomH);
    }

    @Override
    public RelativeLayout getBaidu_main_content() {
        return this.baidu_main_content;
    }

    /**
     * Sleeps about 300 ms on a worker thread, then posts message 1 so the margin change runs on
     * the main thread. An interrupted sleep still posts the message.
     */
    public void setMapHeight(final float bottomH) {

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

    public void onEventMainThread(HideSplashScreenEvent hideSplashScreenEvent) {
        // The web view becomes visible before the splash overlay is hidden.
        this.thisWebView.setVisibility(View.VISIBLE);
        mSplashScreenUtil.hide();
    }

    public void onEventMainThread(AlarmEvent alarmEvent) {
        MainUtil.startTicker(this, alarmEvent.date);
    }

    /**
     * cityName is ignored; the header shows the city itself.
     */
    public void showCity(String cityName) {
        mainHeader.showCity();
    }

    public void showBack() {
        mainHeader.showBack();
    }

    /**
     * Searches own lots and then POI lots, and selects and shows every match, so the last match
     * wins. Nothing happens while listParkingLot is null, even if the POI list holds the id.
     */
    private void getParkById(String parklotId) {
        if (listParkingLot == null)
            return;
        for (Res_ParkingLot item : listParkingLot) {
            if (item.getId().equals(parklotId)) {
                mBaiduMapUtil.setSelect(mBaiduMapUtil.createMyItem(item));
                thisPark = item;
                setMessageToUi(item);
            }
        }
        for (Res_ParkingLot item : listParkingLotBaidu) {
            if (item.getId().equals(parklotId)) {
                mBaiduMapUtil.setSelect(mBaiduMapUtil.createMyItem(item));
                thisPark = item;
                setMessageToUi(item);
            }
        }
    }

    /**
     * 将停车场信息设置到视图
     *
     * @param item
     */
    public void setMessageToUi(Res_ParkingLot item) {

        // The list is swapped for the panel only when the panel is hidden; otherwise just its
        // contents change.
        if (mainButtom.isVisibility() == View.GONE) {
            rl_list.setVisibility(View.GONE);
            showBack();
            mainButtom.show();
        }
        mainButtom.setParklot(item);    //传递车位信息到底部弹窗
    }


    /**************************************************************
     * 地图操作区域
     **************************************************************/
    public void initBaiduMap(double lat, double lng) {
        // Only the first call sets up the map and rewires the listeners; later calls do nothing. A
        // lat of 0 means no point was given, so the last stored location is used, and the fixed
        // default applies when its latitude reads Double.MIN_VALUE.
        if (mBaiduMapUtil.getBaiduMap() == null) {
            mBaiduMapUtil.initBaiduMap(this, mapView.getMap());
            mBaiduMapUtil.zoomGone(mapView);
            BDLocation bdLocation = new BDLocation();
            if (lat == 0) {
                if (LBSUtil.getBDLocation() != null) bdLocation = LBSUtil.getBDLocation();
                lat = bdLocation.getLatitude();
                lng = bdLocation.getLongitude();

                if (lat == Double.MIN_VALUE) {
                    //默认北京纬度数据
                    lat = 39.914714;
                    lng = 116.404844;
                }
            }
            LatLng point = new LatLng(lat, lng);
            mBaiduMapUtil.getBaiduMap().setMapStatus(MapStatusUpdateFactory.newLatLng(point));
            setEvent();
        }
    }

    public void changeMap(Tab tab) {
        // Each tab clears the searched-point mode; case 2 below may set it again.
        findtype = 0;
        // Type 6 resets to the list and keeps the lot id to open once the next PlaceApin arrives.
        if (tab._parkType == 6) {
            mainButtom.setVisibility(View.VISIBLE);
            mParkLotUtil.setSelection();
            mParkLotUtil.showPakLot();
            setListTop();
            selectId = tab.selectParkLotId;
        }
        // With the map area gone, no centre is chosen and no lots are requested.
        if (findViewById(R.id.rl_map_other).getVisibility() == View.GONE) {
            return;
        }
        // 根据经纬度，加载地图
        double lat = 0;
        double lng = 0;
        // useLatLng picks the centre: 0 and 3 use the map centre, 1 the current location, 2 the
        // tab's own point.
        switch (tab.useLatLng) {
            case 0:
                LatLng center = mBaiduMapUtil.getBaiduMap().getMapStatus().target;
                lat = center.latitude;
                lng = center.longitude;
                break;
            case 1:
                // With no location fix lat stays 0, and the check after the switch returns.
                if (LBSUtil.getBDLocation() == null) break;
                lat = LBSUtil.getBDLocation().getLatitude();
                lng = LBSUtil.getBDLocation().getLongitude();
                break;
            case 2:
                lat = tab.lat;
                lng = tab.lng;
                // mTab is this same tab, since onEventMainThread(Tab) assigns it before calling
                // here.
                findLatlng = new LatLng(mTab.lat, mTab.lng);
                if (tab.seach) {
                    //经纬度提取显示到地图之上
                    mBaiduMapUtil.setSelectLocation(new LatLng(mTab.lat, mTab.lng));
                    // With findtype 2, the next PlaceApin marks findLatlng; the next tab clears it.
                    findtype = 2;
                }
                // A city change moves the marker and fetches at once with the tab's type; the type
                // switch below may fetch again.
                if (tab.changeCity) {
                    mBaiduMapUtil.setLocation(new LatLng(lat, lng));
                    EventUtil.getPark(lat, lng, mTab, tab._parkType);
                }
                break;
            case 3:
                LatLng mapCenter = mBaiduMapUtil.getBaiduMap().getMapStatus().target;
                lat = mapCenter.latitude;
                lng = mapCenter.longitude;
                break;
        }

        if (lat == 0)
            return;
        switch (tab._parkType) {
            case 0:
            case 1:
                // Example: typeAll -1 and type 0 differ, so lots are fetched; when the type equals
                // typeAll the tab is only handed to EventUtil.
                if (tab._parkType != EventUtil.typeAll) {
                    EventUtil.getPark(lat, lng, mTab, tab._parkType);
                } else
                    EventUtil.setTab(mTab);
                mBaiduMapUtil.setLocation(new LatLng(lat, lng));
                break;
            // Types 2 and 3 stop here without moving the marker or fetching.
            case 2:
                return;
            case 3:
                return;
            case 4:
            // Types 4 and 6 fetch through the two-argument getPark, which is given no tab or type.
            case 6:
                mBaiduMapUtil.setLocation(new LatLng(lat, lng)); //设置定位图标位置
                EventUtil.getPark(lat, lng);
                return;
            default:
                break;
        }
    }

    public void onEventMainThread(Tab tab) {
        MLogUtil.e("kainActivity接收tab=" + tab.open);
        mTab = tab;
        // A tab's callback context is kept, and tabs without one inherit the last kept context.
        if (tab.callbackContext != null) {
            findParklotCallbackContext = tab.callbackContext;
        }
        if (findParklotCallbackContext != null) {
            mTab.callbackContext = findParklotCallbackContext;
        }
        // tab.lat of 0 makes initBaiduMap fall back to the stored location on first setup.
        initBaiduMap(tab.lat, tab.lng);
        content.setVisibility(View.VISIBLE);
        mainHeader.setVisibility(View.VISIBLE);
        MLogUtil.e("tab.open=" + tab.open);
        // A closed tab hides the map content and header again.
        if (tab.open) {
            MLogUtil.e("tab.open1=" + tab.open);
            mainButtom.recover();
            changeMap(tab);
        } else {
            MLogUtil.e("tab.open2=" + tab.open);
            content.setVisibility(View.INVISIBLE);
            mainHeader.setVisibility(View.GONE);
        }
    }

    //APP切换城市标题
    public void onEventMainThread(ChangeCity mChangeCity) {
        // Needs both a received tab and a location fix; otherwise the event is dropped.
        if (mTab == null || LBSUtil.getBDLocation() == null) {
            return;
        }
        EventUtil.changeCity(mTab, LBSUtil.getBDLocation());
    }

    public void onEventMainThread(BDLocation bdLocation) {
    }

    public void onEventMainThread(PlaceApin mPlaceApin) {
        // Lots are ignored while the map area is gone.
        if (findViewById(R.id.rl_map_other).getVisibility() == View.GONE) {
            return;
        }

        MLogUtil.e("执行 PlaceApin");
        // A null lot list becomes empty, so the loops and list code below work on no rows.
        if (mPlaceApin.lot == null)
            mPlaceApin.lot = new ArrayList<Res_ParkingLot>();
        mParkLotUtil.setShareNum(mPlaceApin.chargeParkingLotNum, mPlaceApin.shareParkingLotNum, mPlaceApin.totalParkingLotNum);
        listParkingLot = mPlaceApin.lot;
        // Drawing the markers also starts the nearby POI search, whose results later fill
        // listParkingLotBaidu.
        addMark(listParkingLot);
        mParkLotUtil.setParklots(listParkingLot);
        mainButtom.setVisibility(View.VISIBLE);
        if (mTab != null && findtype == 2) {
            Log.e("console", "onEventMainThread:findtype= " + findtype);
            mBaiduMapUtil.setSelectLocation(findLatlng);
        } else {
            Log.e("console", "onEventMainThread:findtype= " + findtype);
        }
        Log.e("console", "onEventMainThread:=selectId: " + selectId);
        // An id that is null, empty or a single space means no preselection, so the whole list is
        // shown.
        if (selectId == null || " ".equals(selectId) || "".equals(selectId)) {
            Log.e("console", "显示：：：：：" + listParkingLot.size());
            mParkLotUtil.showPakLot();
        } else {
            // Each row whose id equals selectId swaps the list for the panel and shows that lot.
            for (int i = 0; i < listParkingLot.size(); i++) {
                Log.e("console", "onEventMainThread:=listParkingLot: " + listParkingLot.get(i).getId());
                if (selectId.equals(listParkingLot.get(i).getId())) {
                    //显示单项
                    Log.e("console", "显示单项");
                    rl_list.setVisibility(View.GONE);
                    showBack();
                    mainButtom.show();
                    getParkById(selectId);
                }
            }
        }
        selectId = null;
    }

    public void onEventMainThread(ThirdLoginEvent thirdLoginEvent) {
        // Kept so the Req_ThirdLogin event that follows can be sent together with the login type.
        mThirdLoginEvent = thirdLoginEvent;
        MainUtil.thirdLogin(this, thirdLoginEvent.type);
    }

    public void onEventMainThread(Req_ThirdLogin login) {
        EventUtil.Req_ThirdLogin(login, mThirdLoginEvent);
    }

    //开启推送动作
    public void onEventMainThread(StartPush startPush) {
        boolean hasPermission = true;
        //兼容M系统以上读取SDCard的动态权限申请
        PackageManager pkgManager = getPackageManager();
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // read phone state用于获取 imei 设备信息
        boolean phoneStatePermission =
                pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // && binds tighter than ||, so permission is missing when the storage check fails on M or
        // later, or when phone-state is denied on any version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission || !phoneStatePermission) {
            hasPermission = false;
        }
        // Without permission, push setup waits for request code 99 in onRequestPermissionsResult;
        // otherwise it starts now.
        if (!hasPermission)
            requestPermission();
        else
            PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);

        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
        // The client id is saved only when non-empty, and any exception from reading it is
        // ignored.
        try {
            String clientid = PushManager.getInstance().getClientid(this.getApplicationContext());
            if (clientid != null && !"".equals(clientid)) {
                SharedPreferenceUtil.saveSharedPreString(MyApplication.getApplication(), "clientid", clientid);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 申请权限
     *
     */
    private void requestPermission() {
        // Code 99 is handled in onRequestPermissionsResult, which starts push setup whatever the
        // result.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,}, 99);
    }

    private void getPark(double lat, double lng) {
        EventUtil.getPark(lat, lng, mTab, 1);
    }

    /*
     * @param list 停车场信息
     */
    private void addMark(List<Res_ParkingLot> list) {
        // refreshMarkers replaces the map's markers with the own lots, before the POI search adds
        // its markers.
        List<BaiduMapUtil.MyItem> mMarkers = new ArrayList<>();
        for (Res_ParkingLot item : list) {
            mMarkers.add(mBaiduMapUtil.createMyItem(item));
        }
        MLogUtil.e("添加停车场坐标");
        mBaiduMapUtil.refreshMarkers(mMarkers);
        // The distance is in km, the radius in metres. The result arrives in onGetPoiResult.
        mBaiduMapUtil.PoiSearchNearby("停车场", new LatLng(EventUtil.lat, EventUtil.lng), (int) (EventUtil.distance * 1000));
    }

    @Override
    public BaiduMapUtil getBaiduMapUtil() {
        return mBaiduMapUtil;
    }

    public void onEventMainThread(ClearCache clearCache) {
        // appView is the Cordova web view; both its cache and its back history are cleared.
        appView.clearCache();
        appView.clearHistory();
    }

    public void onEventMainThread(ChengIcon changeIcon) {
        // Icon types 0 to 3 pick a drawable; any other value leaves the image unchanged.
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
        // Unregisters the header and bottom panel from EventBus as well as this activity, releases
        // navigation and location, and ends the application.
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(mainHeader);
        EventBus.getDefault().unregister(mainButtom);
        BaiduNaviManager.getInstance().uninit();
        mLBSUtil.stop();
        BNDemoMainActivity.hasInitSuccess = false;
        MyApplication.getApplication().exit();
        Log.e("console", "onDestroy: activity");
    }

    public void showContacts() {
        MainUtil.showContacts(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored.
        if (data == null)
            return;
        // Each request code goes to the matching third-party login handler; the share SSO callback
        // runs only when a handler exists.
        if (requestCode == 11101) { // 三方登录
            Tencent.onActivityResultData(requestCode, resultCode, data, MainUtil.thirdLogin.qqLoginListener);
        } else if (requestCode == 32973 || requestCode == 40000) {
            if (MainUtil.thirdLogin.getAndroidShare().getSsoHandler() != null) {
                MainUtil.thirdLogin.getAndroidShare().getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    public void onEventMainThread(NaviEvent naviEvent) {
        // Stored so the permission result for code 200 can start navigation later.
        mNaviEvent = naviEvent;
        final int REQUEST_EXTERNAL_STORAGE = 200;
        final String[] PERMISSIONS_STORAGE = {
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        try {
            int permission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Only write access is checked, but read and write are requested together under code
            // 200.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                initEngineManager(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 99: {
                // Push setup starts even when either permission is denied; only a warning is
                // logged.
                if (!(grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    Log.e(TAG, "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
                            + "functions will not work");
                }
                PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
                break;
            }
            case 100: {
                // Code 100 opens the QR scanner once the first permission is granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(this, QrCodeScanActivity2.class));
                } else {
                    Toast.makeText(this, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 200:
                // Navigation starts after both storage permissions are granted, and only if a
                // NaviEvent is pending.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (mNaviEvent != null)
                        initEngineManager(this);
                } else {
                    Toast.makeText(this, "未获取读写权限，导航开启失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The context argument is unused. The start point comes from LBSUtil's location and the end
     * from mNaviEvent, which must be non-null here.
     */
    public void initEngineManager(final Context context) {
        Intent intent = new Intent(this, BNDemoMainActivity.class);
        intent.putExtra("startLat", LBSUtil.getLocation().latitude);
        intent.putExtra("startLng", LBSUtil.getLocation().longitude);
        intent.putExtra("endLat", (double) mNaviEvent.lat);
        intent.putExtra("endLng", (double) mNaviEvent.lng);
        startActivity(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is consumed on both key down and key up while the header is in back state, the
            // map content is visible and no route is open. The list resets only on up, so once per
            // press.
            if (mainHeader.isBack() && content.getVisibility() == View.VISIBLE && !routeController.isOpen) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    mParkLotUtil.setSelection();
                    mParkLotUtil.showPakLot();
                    setListTop();
                }
                MLogUtil.e("截取返回键");
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public Resources getResources() {
        // Resetting the configuration to defaults on every call keeps the font scale at 1, so a
        // system text-size setting does not resize layouts.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
