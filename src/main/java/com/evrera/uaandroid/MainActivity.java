/*
 * Wraps a Cordova web page in a native screen that holds a map, a header, a bottom detail panel
 * and a sliding parking-lot list, and drives them from EventBus events. setContentView builds the
 * views that initUtil and setEvent later wire up, so those views must exist before the listeners
 * are attached. A Tab event initializes the map the first time, shows or hides the native layer,
 * and lets changeMap request lots around a chosen point. The PlaceApin reply fills listParkingLot,
 * draws its markers and starts a nearby POI search, whose results land in listParkingLotBaidu.
 * Both lists, mTab, selectId and findtype are shared between these handlers, so their order of
 * arrival matters.
 */
package com.evrera.uaandroid;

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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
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
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;

/**
 * Implements MainInterface so helper classes can ask this activity for map snapshots, the list
 * layout and the map utility.
 */
public class MainActivity extends CordovaActivity implements MainInterface {

    /**
     * Overlay that shows a still bitmap of the map. snapshot makes it visible and
     * dismissbaidu_snapshot hides it.
     */
    public RelativeLayout baidu_snapshot ;
    /**
     * Container of the native map UI. Its visibility decides whether snapshots are taken and
     * whether the back key is intercepted.
     */
    private View content;//外部  不用动
    /**
     * Lot most recently matched by getParkById.
     */
    private Res_ParkingLot thisPark;
    private BaiduMapUtil mBaiduMapUtil;
    private BaiduNaviUtil mBaiduNaviUtil;//不用动

    public MapView mapView;
    /**
     * Lots from the latest PlaceApin event. It stays null until the first one arrives, and list
     * positions below its size map into it.
     */
    private List<Res_ParkingLot> listParkingLot;//外部
    /**
     * Replaced on each POI search result. List positions at or beyond listParkingLot.size() index
     * into this list.
     */
    private List<Res_ParkingLot> listParkingLotBaidu = new ArrayList<>();//外部
    private ParkLotUtil mParkLotUtil;//外部
    private Tab mTab;
    private LatLng tolatLng;

    /**
     * When this is 2, the next PlaceApin reselects findLatlng on the map. Each changeMap call
     * resets it to 0.
     */
    private int findtype = 0;
    private ThirdLoginEvent mThirdLoginEvent;
    private NaviEvent mNaviEvent;

    /**
     * Latest callback carried by a Tab. It is copied onto later tabs that arrive without one, so
     * replies still reach it.
     */
    private CallbackContext findParklotCallbackContext;
    private LatLng findLatlng;

    public RelativeLayout baidu_main_content;
    public  SplashScreenUtil mSplashScreenUtil;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is added, so the theme, title
        // removal and orientation all come before super.onCreate.
        setTheme(R.style.AppStartLoadTranslucent2);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // When launched with cdvStartInBackground set to true, the task is pushed behind other
        // apps, but the page still loads below.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {//在后台启动
            moveTaskToBack(true);
        }
        // Loading the start page installs the content view, and setContentView builds the native
        // views, so mapView can only be looked up after this line.
        loadUrl(launchUrl);
        mapView = (MapView) findViewById(R.id.map);
        // initUtil must run first because setEvent uses the map utility, the lot utility and
        // routeController that it creates.
        initUtil();
        setEvent();

        UpdateApk.verifyStoragePermissions(this);//存储权限
        mParkLotUtil = new ParkLotUtil(this);//设置停车场
        mParkLotUtil.setCallBack(new ParkLotUtil.callBack() {
            @Override
            public void click(Res_ParkingLot parklot) {
                // Tapping a lot in ParkLotUtil opens its detail page for the current tab, using
                // only the lot id.
                EventUtil.toParkingDetail(mTab,parklot.getId());
            }
        });

        
        setButtomH();
        MyApplication.getApplication().initEngineManager(MyApplication.getApplication());

    }

    /**
     * 取消播放快照
     */
    @Override
    public void dismissbaidu_snapshot() {
        // INVISIBLE rather than GONE, so the overlay keeps its place in the layout.
        baidu_snapshot.setVisibility(View.INVISIBLE);
    }

    /**
     * 地图快照图片
     */
    @Override
    public void snapshot(final BaiduMap.SnapshotReadyCallback callback) {
        // With the native layer gone there is nothing to capture, so the caller gets null at once
        // and no snapshot is taken.
        if (content.getVisibility() == View.GONE){
            callback.onSnapshotReady(null);
            return;
        }
        // The snapshot is asynchronous. The overlay shows the bitmap before the caller is told, so
        // the frozen image is already on screen when the callback runs.
        mapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                // 设置地图的截图背景
                baidu_snapshot.setVisibility(View.VISIBLE);
                baidu_snapshot.setBackground(new BitmapDrawable(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    /**
     * 由backgroud切换回来
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time the activity comes back from the stopped state, posting StopBNG to
        // whoever listens.
        EventBus.getDefault().post(new StopBNG());
        MLogUtil.e("关闭导航");
    }

    /**简上方父View**/

    protected View thisWebView;
    @Override
    public void setContentView(View view) {//父View替换
        // Keeps the bare web view so HideSplashScreenEvent can make it visible again.
        thisWebView = view;
        // MainUtil returns a wrapper layout around the web view. The casts below assume that
        // wrapper is a RelativeLayout, and all views are looked up inside it.
        view = MainUtil.setContentView(this, view);
        baidu_main_content = (RelativeLayout) view.findViewById(R.id.baidu_main_content);
        mainHeader = new MainHeader(this, (RelativeLayout) view);
        mainHeader.setVisibility(View.VISIBLE);
        mainButtom = new MainButtom(this, (RelativeLayout) view);
        content = view.findViewById(R.id.con);
        // The native layer starts hidden. Only a Tab event with open set to true makes it visible.
        content.setVisibility(View.INVISIBLE);
        baidu_snapshot = (RelativeLayout) view.findViewById(R.id.baidu_snapshot);
        mSplashScreenUtil = new SplashScreenUtil();
        // The splash view sits inside baidu_main_content until HideSplashScreenEvent calls hide on
        // it.
        baidu_main_content.addView(mSplashScreenUtil.getView(this));
        // The base class receives the wrapper, not the original web view.
        super.setContentView(view);
    }

    /**
     * 高度
     */
    public void setButtomH() {//设置底部按钮高度
        MainUtil.setButtomH(this);

    }

    /**简上方导航栏**/
    private MainHeader mainHeader;
    /**简上方导航栏**/

    /**简下方按钮**/
    private MainButtom mainButtom;
    /**简下方按钮**/


    /**简下方列表**/
    private MainAnimation mainAnimation;//动画
    private MyRelative rl_list;//View List
    /**
     * Set at touch-down when the list was already scrolled to its top. down() acts on it only if
     * it is still true.
     */
    private boolean canBack = false;// 监听down 事件控制导航栏
    /**简下方列表**/

    private void initUtil() {
        mParkLotUtil = new ParkLotUtil(this);
        mBaiduMapUtil = new BaiduMapUtil();
        routeController = new MainRouteController(this, content);

        // Registers for the onEventMainThread handlers below. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // -1 matches no park type, so the first Tab of type 0 or 1 always triggers a fresh fetch
        // in changeMap.
        EventUtil.typeAll = -1;
        mLBSUtil = new LBSUtil();

        // Runtime permissions only exist from API 23 on, so older devices skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showContacts();
        }
    }

    /**
     * Lot id from a type-6 tab. The next PlaceApin uses it to open that lot directly, then clears
     * it.
     */
    private String selectId = null;
    private void setEvent() {

        rl_list = (MyRelative) findViewById(R.id.rl_list);
        // setEvent can run again from initBaiduMap, which builds a new MainAnimation and rebinds
        // every listener below.
        mainAnimation = new MainAnimation(this, rl_list);
        mainHeader.setVisibility(View.GONE);

        // Touches on the list container are handed to the animation, which handles the drag
        // between open and closed.
        rl_list.setDispatchTouchEvent(mainAnimation.dispatchTouchEvent);
        rl_list.setDownListener(new MyRelative.downListener() {
            @Override
            public boolean down() {//返回true表示已处理
                // Consumes the touch only when it started with the list at the top and the header
                // is in back mode. It then returns to the closed list view. Any other case lets
                // the touch through.
                if (canBack) {
                    if (mainHeader.isBack()) {//是否是header 上的返回
                        canBack = false;
                        mParkLotUtil.setSelection();
                        mParkLotUtil.showPakLot();
                        setListTop();//设置顶部
                        return true;

                    }else {
                        return false;
                    }
                }
                return false;
            }

            @Override
            public void startdown() {//down 事件
                // Records at touch-down whether the list is at its top, which decides whether
                // down() may act.
                if (mParkLotUtil.ListTop) {
                    canBack = true;
                } else {
                    canBack = false;
                }
            }
        });
        setListTop();//设置顶部
        mainAnimation.setOnOpenListener(new MainAnimation.OnOpenListener() {

            @Override
            public void openCallBack(boolean open) {
                // Once the list is fully open, its upward move is reset to 0 and the header
                // switches to the back button.
                if (open) {
                    rl_list.setUpMove(0);
                    showBack();//判断显示那个按钮
                }
            }

        });
        findViewById(R.id.parking_list).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves every touch for the list itself.
                return false;
            }
        });
        findViewById(R.id.re_open_park).setOnClickListener(new View.OnClickListener() {//弹出停车场列表
            @Override
            public void onClick(View view) {
                MLogUtil.e("R.id.tv_open_park");
                mainAnimation.open();
            }
        });

        // Map pan and zoom changes are reported to mParkLotUtil.
        mBaiduMapUtil.OnMapStatusChangeListener(mParkLotUtil);

        mBaiduMapUtil.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The marker title holds the lot id. Concatenating with "" turns a null title into
                // the text "null", which matches no lot.
                getParkById(marker.getTitle() + "");
                return false;
            }
        });

        mainHeader.setOnHeaderClickListener(new MainHeader.onHeaderClickListener() {
            @Override
            public void headerClick(int type, String text) {
                switch (type) {
                    // Hides the bottom panel. If it was visible, recoverType is set to true to
                    // record that.
                    case MainHeader.RIGHT_CLICK:
                        if (mainButtom.isVisibility() == View.VISIBLE) mainButtom.recoverType = true;
                        mainButtom.setVisibility(View.GONE);

                        break;
                    // The left header button returns to the closed list layout, the same steps the
                    // back key uses.
                    case MainHeader.LEFT_CLICK:
                        mParkLotUtil.setSelection();
                        mParkLotUtil.showPakLot();
                        setListTop();//设置顶部
                        break;
                }
            }
        });

        mainButtom.setOnMainButtomListener(new MainButtom.OnMainButtomListener() {//设置监听时间
            @Override
            public void mainButtomCallback(int type, Object data) {
                switch (type) {
                    // Only type 1 is handled, and it returns to the list layout. Other types are
                    // ignored.
                    case 1://显示列表页面
                        mParkLotUtil.setSelection();
                        mParkLotUtil.showPakLot();
                        setListTop();//设置顶部
                        break;
                }
            }
        });


        mParkLotUtil.parking_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                rl_list.setVisibility(View.GONE);
                showBack();
                mainButtom.show();
                String parkId = "0";
                // The adapter shows listParkingLot first and the POI lots after it. For example,
                // with 3 own lots, position 4 picks listParkingLotBaidu index 1.
                if (position >= listParkingLot.size()) {//shareView
                    parkId = listParkingLotBaidu.get(position - listParkingLot.size()).getId();
                } else {//normal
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
                setListTop();//设置顶部
            }
        });
        mBaiduMapUtil.initPoiSearch(new OnGetPoiSearchResultListener() {//地图绘制点
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // POI results are kept only in listParkingLotBaidu.
                List<Res_ParkingLot> list = MainUtil.posToParkingLot(poiResult.getAllPoi());
                // Replaces the previous POI lots, so a tap position always maps into the latest
                // search.
                listParkingLotBaidu = list;
                List<BaiduMapUtil.MyItem> marks = new ArrayList<>();
                for (Res_ParkingLot lot : list) {
                    marks.add(mBaiduMapUtil.createMyItem(lot));
                }
                MLogUtil.e("添加停车场坐标");
                // The same lots also go to ParkLotUtil so they appear in the list after the own
                // lots.
                mParkLotUtil.setParklotsByBaidu(list);
                mBaiduMapUtil.addMarkers(marks);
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
                // Any route status change restores the map, whatever status holds.
                mBaiduMapUtil.recovery();
            }
        });
    }

    /**
     * 设置列表高度
     */
    @Override
    public void setListTop() {
        // The closed list's visible height depends on how many own lots exist: 0 lots give 0 dp, 1
        // lot gives 130 dp, and more give 240 dp.
        mainButtom.setVisibility(View.GONE);
        float bottomH = 0;
        if (listParkingLot == null || listParkingLot.size() == 0) {
            bottomH = 0;
        } else if (listParkingLot.size() == 1) {
            bottomH = 130;
        } else {
            bottomH = 240;
        }
        // The location icon sits 147 dp plus 40 dp above the list's top edge. For example, with
        // content 1920 px high and 240, 147 and 40 dp becoming 720, 441 and 120 px, it lands at
        // 639 px.
        mParkLotUtil.setMyLocationIconTop(content.getHeight() -
                MainUtil.dip2px(this, bottomH) -
                MainUtil.dip2px(this, 147) -
                MainUtil.dip2px(this, 40));
        // The animation's closed position equals the list's top margin, so a close slides back to
        // the same place.
        mainAnimation.setCloseTop(content.getHeight() - MainUtil.dip2px(this, bottomH));

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_list.getLayoutParams();
        // With the same figures as above, the top margin is 1920 - 720 = 1200 px. The list stays
        // match_parent, so it can be dragged up over the map.
        params.topMargin = content.getHeight() - MainUtil.dip2px(this, bottomH);
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        rl_list.setLayoutParams(params);
        // -1 marks the closed state, while openCallBack sets 0 once the list is opened.
        rl_list.setUpMove(-1);
        showCity("");
        // The map's bottom margin follows the same visible list height, so the list does not cover
        // the map.
        setMapHeight(bottomH);
    }

    @Override
    public RelativeLayout getBaidu_main_content() {
        return baidu_main_content;
    }

    /**
     * Waits 300 ms on a worker thread, then posts message 1 with bottomH (a Float) to handler. The
     * margin change itself runs on the main thread.
     */
    public void setMapHeight(final float bottomH) {//延迟设置地图底部边距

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
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                View map_father = content. findViewById(R.id.map_father);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) map_father.getLayoutParams();
                // msg.obj holds the dp height from setMapHeight, converted here to pixels for the
                // bottom margin of map_father.
                int bottom = MainUtil.dip2px(MainActivity.this, (float) msg.obj);
                layoutParams.setMargins(0, 0, 0, bottom);
                map_father.setLayoutParams(layoutParams);
            }
            super.handleMessage(msg);

        }
    };

    private boolean thisLocation = false;

    public void onEventMainThread(HideSplashScreenEvent hideSplashScreenEvent) {
        // Shows the web view that setContentView kept, then removes the splash.
        thisWebView.setVisibility(View.VISIBLE);
        mSplashScreenUtil.hide();
    }
    public void onEventMainThread(AlarmEvent alarmEvent) {
        // The alarm's date is passed on to MainUtil.startTicker.
        MainUtil.startTicker(this, alarmEvent.date);

    }
    public void showCity(String city) {
        mainHeader.showCity();

    }
    public void showBack() {
        mainHeader.showBack();

    }


    /**
     * 搜索
     *
     * @param id
     */
    private void getParkById(String id) {
        // Searches own lots, then POI lots. Every match is selected in turn, so if an id repeats,
        // the last match ends up as thisPark. Nothing is searched while listParkingLot is null.
        if (listParkingLot != null) {
            for (Res_ParkingLot dto : listParkingLot) {
                if (dto.getId().equals(id)) {
                    mBaiduMapUtil.setSelect(mBaiduMapUtil.createMyItem(dto));
                    thisPark = dto;
                    setMessageToUi(dto);
                }
            }
            for (Res_ParkingLot dto : listParkingLotBaidu) {
                if (dto.getId().equals(id)) {
                    mBaiduMapUtil.setSelect(mBaiduMapUtil.createMyItem(dto));
                    thisPark = dto;
                    setMessageToUi(dto);
                }
            }
        }
    }

    /**
     * 显示停车场信息
     *
     * @param dto
     */
    public void setMessageToUi(Res_ParkingLot dto) {
        // Only switches from the list to the single-lot view when the panel is hidden. Otherwise
        // it just swaps the lot shown.
        if (mainButtom.isVisibility() == View.GONE) {
            rl_list.setVisibility(View.GONE);
            showBack();
            mainButtom.show();
        }
        mainButtom.setParklot(dto);
    }

    public void initBaiduMap(double lat, double lng) {
        // Runs its body once, because the map utility has no map until initBaiduMap sets one.
        if (mBaiduMapUtil.getBaiduMap() == null) {
            mBaiduMapUtil.initBaiduMap(this, mapView.getMap());
            mBaiduMapUtil.zoomGone(mapView);
            BDLocation mBDLocation = new BDLocation();
            // A latitude of 0 means use the last known fix. Double.MIN_VALUE means there is no
            // valid fix, and then a fixed fallback point is used.
            if (lat == 0) {
                if (LBSUtil.getBDLocation() != null) mBDLocation = LBSUtil.getBDLocation();
                lat = mBDLocation.getLatitude();
                lng = mBDLocation.getLongitude();

                if (lat == Double.MIN_VALUE) {//定位无效时使用默认坐标
                    lat =39.914714;
                    lng = 116.404844;

                }
            }

            LatLng ll = new LatLng(lat, lng);

            MapStatusUpdate mMapStatus = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMapUtil.getBaiduMap().setMapStatus(mMapStatus);
            // Listeners are wired again now that the map exists, so the marker listener and POI
            // search attach to a live map.
            setEvent();
        }
    }

    private LBSUtil mLBSUtil;

    /**
     * 必备接口
     */
    public void changeMap(Tab tab) {
        findtype = 0;
        // Type 6 returns to the list and stores the wanted lot id for the next PlaceApin.
        if (tab._parkType == 6) {
            mainButtom.setVisibility(View.VISIBLE);
            mParkLotUtil.setSelection();
            mParkLotUtil.showPakLot();
            setListTop();//设置顶部
            selectId = tab.selectParkLotId;
        }

        // All lookups are skipped while rl_map_other is hidden.
        if (findViewById(R.id.rl_map_other).getVisibility() != View.GONE) {
            double lat = 0.0, lng = 0.0;
            // useLatLng picks the search centre: 0 and 3 use the map centre, 1 uses the current
            // fix, and 2 uses the tab's own point.
            int latLngModel = tab.useLatLng;
            switch (latLngModel) {
                case 0://地图中心点
                    lat = mBaiduMapUtil.getBaiduMap().getMapStatus().target.latitude;
                    lng = mBaiduMapUtil.getBaiduMap().getMapStatus().target.longitude;

                    break;
                case 1://当前定位
                    BDLocation mBDLocation = LBSUtil.getBDLocation();
                    // Without a fix, lat stays 0 and no lots are requested below.
                    if (mBDLocation == null) break;
                    lat = mBDLocation.getLatitude();
                    lng = mBDLocation.getLongitude();

                    break;
                case 2://指定坐标

                    lat = tab.lat;
                    lng = tab.lng;
                    findLatlng = new LatLng(mTab.lat, mTab.lng);
                    if (tab.seach) {
                        mBaiduMapUtil.setSelectLocation(new LatLng(mTab.lat, mTab.lng));
                        // The next PlaceApin result selects findLatlng; the next tab clears it.
                        findtype = 2;
                    }
                    if (tab.changeCity) {
                        mBaiduMapUtil.setLocation(new LatLng(lat, lng));
                        // With changeCity set, lots are fetched here for the tab's point, in
                        // addition to the type-based fetch below.
                        EventUtil.getPark(lat, lng, mTab, tab._parkType);//拿列表
                    }
                    break;
                case 3://地图中心点
                    lat = mBaiduMapUtil.getBaiduMap().getMapStatus().target.latitude;
                    lng = mBaiduMapUtil.getBaiduMap().getMapStatus().target.longitude;
                    break;
            }
            // lat 0 means no centre was found. Types 0 and 1 fetch only if the type differs from
            // EventUtil.typeAll, and otherwise just pass the tab on. Types 4 and 6 always fetch.
            if (lat != 0) {
                switch (tab._parkType) {
                    case 0:
                    case 1:
                        if (tab._parkType != EventUtil.typeAll) EventUtil.getPark(lat, lng, mTab, tab._parkType);
                        else EventUtil.setTab(mTab);
                        mBaiduMapUtil.setLocation(new LatLng(lat, lng));
                        break;
                    case 4:
                    case 6:
                        mBaiduMapUtil.setLocation(new LatLng(lat, lng));
                        EventUtil.getPark(lat, lng);
                        break;
                }
            }

        }
    }


    /**
     * 判断是否是搜索地址
     *
     * @param tab
     */
    public void onEventMainThread(Tab tab) {
        MLogUtil.e("kainActivity接收tab=" + tab.open);
        // The tab is kept for later handlers such as ChangeCity and PlaceApin.
        this.mTab = tab;
        if (tab.callbackContext != null) {
            findParklotCallbackContext = tab.callbackContext;
        }
        if (findParklotCallbackContext != null) {
            this.mTab.callbackContext = findParklotCallbackContext;
        }
        // Called on every tab, but it only builds the map on the first one.
        initBaiduMap(tab.lat, tab.lng);
        content.setVisibility(View.VISIBLE);
        mainHeader.setVisibility(View.VISIBLE);
        MLogUtil.e("tab.open=" + tab.open);
        // open true restores the bottom panel and loads lots. open false hides the native layer
        // again right after it was shown.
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

    // 改变位置
    public void onEventMainThread(ChangeCity mChangeCity) {
        // Needs both an earlier tab and a current fix, and does nothing otherwise.
        if (mTab != null) {
            if (LBSUtil.getBDLocation() == null) return;
            EventUtil.changeCity(this.mTab, LBSUtil.getBDLocation());
        }
    }


    public void onEventMainThread(BDLocation mBDLocation) {
    }


    public void onEventMainThread(PlaceApin mPlaceApin) {

        // Replies are dropped while rl_map_other is hidden, so the lists keep their old contents.
        if (findViewById(R.id.rl_map_other).getVisibility() == View.GONE) {
            return;
        }
        MLogUtil.e("执行 PlaceApin");
        // A missing list becomes empty, so the size checks below and in setListTop stay valid.
        if (mPlaceApin.lot == null) mPlaceApin.lot = new ArrayList<>();
        mParkLotUtil.setShareNum(mPlaceApin.chargeParkingLotNum, mPlaceApin.shareParkingLotNum, mPlaceApin.totalParkingLotNum);//设置停车场数量
        listParkingLot = mPlaceApin.lot;


        // Draws own-lot markers and starts the nearby POI search, whose result arrives later in
        // onGetPoiResult.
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
        // A non-blank selectId opens that lot directly if it is in the new list. If it is not
        // found, neither the list nor a detail view is shown.
        if (selectId != null && !" ".equals(selectId) && !"".equals(selectId)) {
            for (int i = 0; i < listParkingLot.size(); i++) {
                Log.e("console", "onEventMainThread:=listParkingLot: " + listParkingLot.get(i).getId());
                if (selectId.equals(listParkingLot.get(i).getId())){
                    Log.e("console", "显示单项");
                    rl_list.setVisibility(View.GONE);
                    showBack();
                    mainButtom.show();
                    getParkById(selectId);
                }
            }
        }
        else {

            Log.e("console", "显示：：：：：" + listParkingLot.size());
            mParkLotUtil.showPakLot();
        }
        // Cleared so only the first reply after a type-6 tab opens a lot.
        selectId = null;

    }

    public void onEventMainThread(ThirdLoginEvent thirdLoginEvent) {
        // Kept so the Req_ThirdLogin handler can send the login along with the type that started
        // it.
        mThirdLoginEvent = thirdLoginEvent;
        MainUtil.thirdLogin(this, thirdLoginEvent.type);

    }

    public void onEventMainThread(Req_ThirdLogin login) {
        EventUtil.Req_ThirdLogin(login, mThirdLoginEvent);
    }

    public void onEventMainThread(StartPush startPush) {
        PackageManager pkgManager = getPackageManager();
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        boolean phoneStatePermission =
                pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission || !phoneStatePermission) {
            // The outcome arrives in onRequestPermissionsResult under code 99, which initializes
            // push whether or not access was granted.
            requestPermission();
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        }
        // The intent service is registered in both branches.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
        try {
            // Only a non-empty client id is saved. Any exception from the lookup is ignored.
            String clientid = PushManager.getInstance().getClientid(getApplicationContext());
            if (clientid != null && !"".equals(clientid))
                SharedPreferenceUtil.saveSharedPreString(MyApplication.getApplication(), "clientid", clientid);
        } catch (Exception e) {
        }

    }


    private void requestPermission() {
        // Code 99 is what onRequestPermissionsResult matches for the push setup.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        }, 99);
    }


    /**
     * 附近停车场
     *
     * @param lat
     * @param lng
     */
    private void getPark(double lat, double lng) {
        // Asks for type-1 lots around the point using the current tab.
        EventUtil.getPark(lat, lng, mTab, 1);
    }


    /**
     * 首页接口 显示停车场图标
     *
     * @param list
     */
    private void addMark(List<Res_ParkingLot> list) {
        // refreshMarkers receives the own lots, while POI markers are added separately in
        // onGetPoiResult.
        List<BaiduMapUtil.MyItem> marks = new ArrayList<>();
        for (Res_ParkingLot lot : list) {
            marks.add(mBaiduMapUtil.createMyItem(lot));
        }
        MLogUtil.e("添加停车场坐标");
        mBaiduMapUtil.refreshMarkers(marks);

        // Results arrive in onGetPoiResult. The distance is in km, the radius in metres.
        mBaiduMapUtil.PoiSearchNearby("停车场", new LatLng(EventUtil.lat, EventUtil.lng), (int) (EventUtil.distance * 1000));
    }


    //清除缓存
    public void onEventMainThread(ClearCache clearCache) {
        // Empties the web view's cache and its back history.
        appView.clearCache();
        appView.clearHistory();
    }

    //显示底部图片
    public void onEventMainThread(ChengIcon changeIcon) {

        // Types 0 to 3 each pick one drawable. Any other value leaves the image unchanged.
        if (changeIcon.type == 0) {
            findViewById(R.id.buttom_img).setBackgroundResource(R.drawable.hd0);
        } else if (changeIcon.type == 1) {
            findViewById(R.id.buttom_img).setBackgroundResource(R.drawable.hd1);
        } else if (changeIcon.type == 2){
            findViewById(R.id.buttom_img).setBackgroundResource(R.drawable.hd2);
        }  else if (changeIcon.type == 3){
            findViewById(R.id.buttom_img).setBackgroundResource(R.drawable.hd3);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the map, the event subscriptions, navigation, location updates and the static
        // flag hasInitSuccess, then lets the application exit.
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

    private MainRouteController routeController;

    public void showContacts() {
        MainUtil.showContacts(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data, nothing is forwarded.
        if (data == null) return;
        if (requestCode == 11101) {//QQ登录
            Tencent.onActivityResultData(requestCode, resultCode, data, MainUtil.thirdLogin.qqLoginListener);
        } else if (requestCode == 32973 || requestCode == 40000) {//微博授权
            if (MainUtil.thirdLogin.getAndroidShare().getSsoHandler() != null)
                MainUtil.thirdLogin.getAndroidShare().getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
            return;
        }
    }


    public void onEventMainThread(NaviEvent naviEvent) {
        // Stored because the destination is read in initEngineManager, possibly later after
        // permission code 200 is granted.
        mNaviEvent = naviEvent;
        // 申请动态权限
        int REQUEST_EXTERNAL_STORAGE = 200;
        String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        try {
            // 检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            // Navigation starts at once if write access is already granted. Otherwise it starts
            // from onRequestPermissionsResult.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Push is initialized with or without the permissions. The only difference is the
            // logged warning.
            case 99: {
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
                } else {
                    Log.e(TAG, "We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some functions will not work");
                    PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
                }
                break;
            }
            case 100: {
                // Code 100 opens the QR scanner only after camera access is granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户同意使用权限
                    startActivity(new Intent(this, QrCodeScanActivity2.class));
                } else {
                    // 用户不同意使用权限
                    Toast.makeText(this, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 200: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Navigation starts only if a NaviEvent was stored before the request.
                    if (mNaviEvent != null)
                        initEngineManager(this);
                } else {
                    // 未获得权限
                    Toast.makeText(this, "未获取读写权限，导航开启失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }

        }

    }

    /**
     * 启动导航页面
     */
    public void initEngineManager(Context context) {
        // The start point is the current location from LBSUtil, and the end point is the stored
        // event's coordinates widened to double.
        Intent mainIntent = new Intent(this, BNDemoMainActivity.class);
        mainIntent.putExtra("startLat", LBSUtil.getLocation().latitude);
        mainIntent.putExtra("startLng", LBSUtil.getLocation().longitude);
        mainIntent.putExtra("endLat", (double) mNaviEvent.lat);
        mainIntent.putExtra("endLng", (double) mNaviEvent.lng);
        startActivity(mainIntent);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is taken over only when the header shows its back state, the native layer is
            // visible and no route is open. The list is restored on key-up, and both down and up
            // are consumed.
            if (mainHeader.isBack() && content.getVisibility() == View.VISIBLE && !routeController.isOpen) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    mParkLotUtil.setSelection();
                    mParkLotUtil.showPakLot();
                    setListTop();//设置顶部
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
        // Resetting the configuration on each call means every lookup uses default settings, so
        // the system font scale is not applied to this activity's resources.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public BaiduMapUtil getBaiduMapUtil() {
        return mBaiduMapUtil;
    }


}
