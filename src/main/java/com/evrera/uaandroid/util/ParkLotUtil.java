/*
 * Wires the parking-lot panel of a map activity: it looks up views in the given activity, sets
 * icon-font glyphs, and attaches click listeners that switch map layers, request lots by category
 * or by current location, and start navigation to the selected lot. The activity must implement
 * MainInterface, since several listeners cast it to reach the map utility. The list's touch and
 * scroll listeners share ListTop, canBack and startY, so that a drag which begins with the list at
 * its top and ends more than 20 pixels lower calls the listDown callback. Counts, lot data and the
 * selected lot come in through the public setters.
 */
package com.evrera.uaandroid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evrera.uaandroid.atyUtil.MainAdapter;
import com.evrera.uaandroid.bean.event.ChangeCity;
import com.evrera.uaandroid.bean.res.Res_ParkingLot;
import com.selveza.chongqingwitparking.R;
import com.ypy.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ParkLotUtil {
    Activity activity;

    TextView daohang;
    LinearLayout parklot;
    /**
     * Set on ACTION_DOWN only when the list is at its top, and cleared on every ACTION_UP.
     */
    private boolean canBack =false;
    public ListView parking_list;
    private MainAdapter mMainAdapter;
    private BaiduNaviUtil mBaiduNaviUtil;
    /**
     * Always two decimals, so 3.14159 becomes "3.14" and 0.5 becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * Destination for navigation; setParklot must supply it before the navigation button is
     * tapped.
     */
    private Res_ParkingLot parkingLot;
    private BaiduPanoUtil mBaiduPanoUtil = new BaiduPanoUtil();
    /**
     * Must run after the activity's content view holds all of these IDs, or findViewById returns
     * null and the calls on the result throw.
     */
    public ParkLotUtil(final Activity activity) {
        this.activity = activity;
        daohang = (TextView) activity.findViewById(R.id.daohang);
        parklot = (LinearLayout) activity.findViewById(R.id.parklot);
        parking_list = (ListView) activity.findViewById(R.id.parking_list);
        TextUtil.setIconText(daohang, R.string.icon2_daohang);
        TextUtil.setIconText((TextView) activity.findViewById(R.id.icon2_qianbao), R.string.icon2_qianbao);//电子钱包

        TextUtil.setIconText((TextView) activity.findViewById(R.id.tv_open_park), R.string.icon_park_jiantoushng);

        activity.findViewById(R.id.map01_ico).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainInterface) activity).getBaiduMapUtil().setTrafficEnabled();
            }
        });
        activity.findViewById(R.id.map02_ico).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainInterface) activity).getBaiduMapUtil().setMapType();
            }
        });

        activity.findViewById(R.id.map03_ico).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogUtil.e("普通");
                EventUtil.getPark(0);//全部停车场
            }
        });

        activity.findViewById(R.id.map04_ico).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogUtil.e("充电停车场");
                EventUtil.getPark(1);//充电停车场
            }
        });
        //全部停车场
        activity.findViewById(R.id.rl_map_l1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogUtil.e("全部停车场");
                EventUtil.getPark(0);//全部停车场
            }
        });
        //充电停车场
        activity.findViewById(R.id.rl_map_l2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogUtil.e("充电停车场");
                EventUtil.getPark(1);//充电停车场
            }
        });
        //共享停车场
        activity.findViewById(R.id.rl_map_l3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogUtil.e("共享停车场");
                ((MainInterface) activity).getBaiduMapUtil().refreshMarkers(new ArrayList<>());
                EventUtil.getPark(2);//共享停车场
            }
        });

        activity.findViewById(R.id.daohang_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogUtil.e("开始导航");
                // The navigation helper is fetched on the first tap and reused after that.
                if (mBaiduNaviUtil == null) {
                    mBaiduNaviUtil = BaiduNaviUtil.getInstance(activity);
                }
                // Routes from the current located position to the selected lot's coordinates.
                mBaiduNaviUtil.start(activity, LBSUtil.getLocation().latitude, LBSUtil.getLocation().longitude, parkingLot.getLatitude(), parkingLot.getLongitude());
            }
        });
        // An empty listener makes the panel clickable, so taps on it are consumed here and do
        // nothing.
        activity.findViewById(R.id.parklot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //定位按钮
        activity.findViewById(R.id.iv_near_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch prompt appears only when a stored city exists, it differs from the
                // located city, and the located city is not null; for example, stored "A" and
                // located "B" open the dialog and return, so the map does not move until the user
                // confirms.
                String selectCityName = SharedPreferenceUtil.getSharedPreString(activity, "selectCityName");
                //如果存在选择城市
                if (selectCityName != null && !selectCityName.equals(LBSUtil.getBDLocation().getCity()) && LBSUtil.getBDLocation().getCity() != null) {
                    showNormalDialog(LBSUtil.getBDLocation().getCity());
                    return;
                }
                //不需要城市切换，需要移动地图到当前位置
                ((MainInterface) activity).getBaiduMapUtil().setLocation(new LatLng(LBSUtil.getBDLocation().getLatitude(), LBSUtil.getBDLocation().getLongitude()));
                //获取当前停车场
                EventUtil.getPark(LBSUtil.getBDLocation().getLatitude(), LBSUtil.getBDLocation().getLongitude());
            }
        });

        /**
         * 监听列表触摸事件
         */
        parking_list .setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                switch(action){
                    case MotionEvent.ACTION_DOWN:
                        Log.e("console", "ListTop="+ListTop);
                        // The start point is recorded only when the list is already at its top, so
                        // a drag that begins mid-list cannot close it.
                        if(ListTop){
                            canBack =true;
                            startY = (int) event.getRawY();
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.e("console", "ListTop="+ListTop);
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e("console", "canBack="+ canBack);
                        if(canBack){

                            // For example, a press at raw Y 500 released at 530 moves 30 pixels,
                            // which is over 20, so down is called; setListDown must have been
                            // called before such a gesture.
                            if (event.getRawY() - startY > 20) {//判断是否向下移动
                                listDown.down();//关闭列表
                            }
                        }

                        canBack =false;
                        break;
                }


                // Returning false leaves the event to the ListView, so normal scrolling still
                // works.
                return false;
            }
        });
        parking_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Reset on every scroll callback and set true again only when the first child's
                // top is exactly 0.
                ListTop =false;
                Log.e("console","##### 滚动 ######");
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = parking_list.getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        // 如果首个元素的上边缘，距离父布局值为0，就说明ListView滚动到了最顶部
                        Log.e("console","##### 滚动到顶部 #####");
                        ListTop =true;
                    }
                } else if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    View lastVisibleItemView = parking_list.getChildAt(parking_list
                            .getChildCount() - 1);
                    if (lastVisibleItemView != null
                            && lastVisibleItemView.getBottom() == parking_list.getHeight()) {
                        // 如果最后一个元素的下边缘，距离父布局高度值，就说明ListView滚动到了最底部
                        Log.d("console","##### 滚动到底部 ######");
                    }
                }
            }


        });
    }

    /**
     * 显示停车场数量
     */
    public void setShareNum(int currCount, int shareCount, int totalCount) {
        setNum(R.id.tv_map_l1, totalCount);
        setNum(R.id.tv_map_l2, currCount);
        setNum(R.id.tv_map_l3, shareCount);
    }

    /**
     * A zero count hides its badge, though the text "0" is still written; any other count shows
     * the badge with the capped text.
     */
    private void setNum(int id, int num) {
        if (num == 0) {
            setText(id, NumToString(num));
            activity.findViewById(id).setVisibility(View.GONE);
        } else {
            activity.findViewById(id).setVisibility(View.VISIBLE);
            setText(id, NumToString(num));
        }
    }


    private String NumToString(int num) {
        // Values above 99 show "99+". For example, 99 gives "99" and 120 gives "99+".
        return num > 99 ? "99+" : num + "";
    }


    /**
     * Confirming moves the map to the located position, requests nearby lots, posts ChangeCity and
     * stores the located city, so the next location tap matches it and skips the prompt; declining
     * changes nothing, so the prompt comes back on the next tap.
     */
    private void showNormalDialog(String cityName) {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        normalDialog.setIcon(R.mipmap.icon);
        normalDialog.setTitle("是否切换城市？");
        normalDialog.setMessage("当前城市和所选城市不一致，是否确认切换到当前城市？");
        normalDialog.setPositiveButton("切换到" + cityName,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //切换城市，需要移动地图到当前位置
                        ((MainInterface) activity).getBaiduMapUtil().setLocation(new LatLng(LBSUtil.getBDLocation().getLatitude(), LBSUtil.getBDLocation().getLongitude()));
                        // 获取当前停车场
                        EventUtil.getPark(LBSUtil.getBDLocation().getLatitude(), LBSUtil.getBDLocation().getLongitude());
                        EventBus.getDefault().post(new ChangeCity());
                        //记录切换城市
                        SharedPreferenceUtil.saveSharedPreString(activity, "selectCityName", LBSUtil.getBDLocation().getCity());
                    }
                });
        normalDialog.setNegativeButton("不切换",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    /**
     * The host positions the list first, and then the list container is shown.
     */
    public void showPakLot() {
        ((MainInterface) activity).setListTop();
        activity.findViewById(R.id.rl_list).setVisibility(View.VISIBLE);
    }

    public void dismissPakLot() {
        // Zero counts hide all three badges through setNum.
        setShareNum(0, 0, 0);
        ((MainInterface) activity).getBaiduMapUtil().refreshMarkers(new ArrayList<>());
        activity.findViewById(R.id.rl_list).setVisibility(View.GONE);
    }

    /**
     * The location icon's layout params must be LinearLayout params, or the cast throws.
     */
    public void setMyLocationIconTop(int top) {
        Log.e("console", "setMyLocationIconTop: " + top);
        ImageView iv_near_location = (ImageView) activity.findViewById(R.id.iv_near_location);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_near_location.getLayoutParams();
        layoutParams.topMargin = top;
        iv_near_location.setLayoutParams(layoutParams);
    }

    /**
     * The adapter is created once and later only gets its first data set replaced; it is set on
     * the list again on each call.
     */
    public void setParklots(List<Res_ParkingLot> lot) {
        if (mMainAdapter == null) {
            mMainAdapter = new MainAdapter(activity, lot);
        } else {
            mMainAdapter.setParkLot1(lot);
        }
        parking_list.setAdapter(mMainAdapter);
    }
    /**
     * Has no effect until setParklots has created the adapter, so calls made before that are
     * dropped.
     */
    public void setParklotsByBaidu(List<Res_ParkingLot> lot){
        if(mMainAdapter!=null){
            mMainAdapter.setParkLot2(lot);
            mMainAdapter.notifyDataSetChanged();
        }
    }
    public void setSelection(){
        // Jumps to the first row and then starts a smooth scroll to the same row.
        parking_list.setSelection(0);
        parking_list .smoothScrollToPosition(0);
    }

    public void setParklot(Res_ParkingLot mRes_ParkingLot) {
        parkingLot = mRes_ParkingLot;
    }

    private void setText(int id, String s) {

        ((TextView) activity.findViewById(id)).setText(s);
    }


    /**
     * Delegates to the Baidu map utility's straight-line distance between the two points.
     */
    private double getDistance(LatLng start, LatLng end) {
        return DistanceUtil.getDistance(start, end);
    }

    //用来监听列表是否在最顶部
    public boolean ListTop =true;
    /**
     * Raw screen Y of the ACTION_DOWN that began with the list at its top.
     */
    private int startY;
    /**
     * Click receiver type, stored through setCallBack.
     */
    public interface callBack {
        void click(Res_ParkingLot lot);
    }

    /**
     * Called when a downward drag from the list's top is released.
     */
    public interface listDown {
        void down();
    }
    private callBack callBack;

    public void setCallBack(ParkLotUtil.callBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Must be set before a qualifying drag, since the touch listener calls it with no null check.
     */
    listDown listDown;

    public void setListDown(listDown listDown) {
        this.listDown = listDown;
    }
}
