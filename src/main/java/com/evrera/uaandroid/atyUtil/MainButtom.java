/*
 * Builds a parking-lot panel for the bottom of the home map screen. It is inflated once into the
 * given RelativeLayout and stays hidden until show() or setVisibility makes it appear. setParklot
 * fills it from one lot record: icons, price, free-space counts by charge or share kind, name, and
 * a distance from the current location. It also switches which action buttons are offered. The
 * detail and share actions hide the panel, open details with the latest ButtomEvent received over
 * EventBus, and set recoverType so recover() can bring the panel back later. An upward swipe of
 * more than 20 pixels is reported to the listener as MOVE_UP.
 */
package com.evrera.uaandroid.atyUtil;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evrera.uaandroid.aty.BNDemoMainActivity;
import com.evrera.uaandroid.bean.event.ButtomEvent;
import com.evrera.uaandroid.bean.res.Res_ParkingLot;
import com.evrera.uaandroid.util.EventUtil;
import com.evrera.uaandroid.util.LBSUtil;
import com.evrera.uaandroid.util.MLogUtil;
import com.evrera.uaandroid.util.TextUtil;
import com.selveza.chongqingwitparking.R;
import com.ypy.eventbus.EventBus;

/**
 * 主页单独控制底部显示
 */
public class MainButtom implements View.OnClickListener {
    /**
     * 类型定义：底部向上滑动
     */
    public static int MOVE_UP = 1;
    /**
     * Action rows and the share label and icon are kept as fields because setParklot changes their
     * visibility and colour for each lot.
     */
    LinearLayout ll_main_commont;
    LinearLayout ll_main_go;
    LinearLayout ll_main_shared;
    TextView tv_main_shared;
    TextView tv_main_buttom_shared_icon;
    View v_main_line;

    /**
     * Root of the inflated panel; every visibility call on the panel acts on this view.
     */
    View buttom;
    /**
     * Lot last passed to setParklot. The click handlers read its id, share flag and coordinates,
     * so setParklot has to run before any of those buttons can be tapped.
     */
    Res_ParkingLot parklog;

    String TAG = "console";
    private RelativeLayout baidu_main_content;
    private Activity activity;
    private OnMainButtomListener onMainButtomListener;
    /**
     * Raw screen Y recorded at ACTION_DOWN and compared with the Y at ACTION_UP to detect an
     * upward swipe.
     */
    int startY;

    /**
     * 是否需要恢复原来的状态
     * 该状态为当跳出后在想回来时判断会否需要显示底部
     */
    public boolean recoverType = false;


    /**
     * 设置view回调
     */
    public interface OnMainButtomListener {
        /**
         * @param type 回调内内容类型
         *             滑动：MOVE_UP
         *             @param data 回调的数据
         */
        void mainButtomCallback(int type, Object data);
    }

    /**
     * Receives the MOVE_UP callback sent by the touch handler set up in setMove.
     */
    public void setOnMainButtomListener(OnMainButtomListener onMainButtomListener) {
        this.onMainButtomListener = onMainButtomListener;
    }

    /**
     * Last ButtomEvent posted on the EventBus, passed on when a detail page is opened; it stays
     * null until the first event arrives.
     */
    private ButtomEvent mButtomEvent;

    /**
     * Registers with the default EventBus before init runs, so ButtomEvent deliveries start from
     * construction; the panel is attached but not shown.
     */
    public MainButtom(Activity activity, RelativeLayout baidu_main_content) {
        this.baidu_main_content = baidu_main_content;
        this.activity = activity;
        holder = new ViewHolder();
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * EventBus calls this on the main thread for each posted ButtomEvent; only the latest is kept,
     * and each one replaces the previous.
     */
    public void onEventMainThread(ButtomEvent tab) {
        Log.e(TAG, "onEventMainThread:接收新tab ");
        mButtomEvent = tab;
    }


    private ViewHolder holder;

    /**
     * Caches the lot-detail views looked up once in init, so setParklot does not search the view
     * tree on every call.
     */
    static class ViewHolder {

        TextView p;
        TextView dian_p;
        TextView share_p;
        TextView tv_park_name;
        TextView tv_parklot_money;
        TextView tv_parklot_danwei;
        TextView tv_parklot_address;
        TextView tv_parklot_distance;
        TextView tv_parklot_null;
        TextView tv_parklot_dian;
        TextView tv_parklot_share;
        TextView tv_parklot_dian_introduce;
        TextView tv_parklot_share_introduce;
        View ll_parklot_dian;
        View ll_parklot_share;
        TextView tv_parklot_null_2;
        View parklot;

    }

    /**
     * Inflates and attaches the panel, caches its views, sets the icon-font glyphs, and wires the
     * click and swipe handlers; calling it again would add a second panel to the container.
     */
    public void init() {
        /**
         * 泊位初始化
         */
        buttom = View.inflate(activity, R.layout.include_main_buttom, null);
        //布局加入父节点
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The panel pins to the bottom edge of the map container.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // WRAP_CONTENT height lets the panel size itself to its content.
        buttom.setLayoutParams(layoutParams);
        //默认不显示
        buttom.setVisibility(View.GONE);
        // The panel is attached while GONE, so nothing appears until show() or setVisibility is
        // called.
        baidu_main_content.addView(buttom);


        holder.p = (TextView) buttom.findViewById(R.id.p);
        holder.dian_p = (TextView) buttom.findViewById(R.id.dian_p);
        holder.share_p = (TextView) buttom.findViewById(R.id.share_p);
        tv_main_shared = (TextView) buttom.findViewById(R.id.tv_main_shared);
        tv_main_buttom_shared_icon = (TextView) buttom.findViewById(R.id.tv_main_buttom_shared_icon);
        holder.tv_park_name = (TextView) buttom.findViewById(R.id.tv_park_name);
        holder.tv_parklot_money = (TextView) buttom.findViewById(R.id.tv_parklot_money);
        holder.tv_parklot_danwei = (TextView) buttom.findViewById(R.id.tv_parklot_danwei);
        holder.tv_parklot_address = (TextView) buttom.findViewById(R.id.tv_parklot_address);
        holder.tv_parklot_distance = (TextView) buttom.findViewById(R.id.tv_parklot_distance);
        holder.tv_parklot_null = (TextView) buttom.findViewById(R.id.tv_parklot_null);
        holder.tv_parklot_dian = (TextView) buttom.findViewById(R.id.tv_parklot_dian);
        holder.tv_parklot_share = (TextView) buttom.findViewById(R.id.tv_parklot_share);
        holder.tv_parklot_dian_introduce = (TextView) buttom.findViewById(R.id.tv_parklot_dian_introduce);
        holder.tv_parklot_share_introduce = (TextView) buttom.findViewById(R.id.tv_parklot_share_introduce);
        holder.ll_parklot_dian = buttom.findViewById(R.id.ll_parklot_dian);
        holder.ll_parklot_share = buttom.findViewById(R.id.ll_parklot_share);
        holder.tv_parklot_null_2 = (TextView) buttom.findViewById(R.id.tv_parklot_null_2);
        holder.parklot = buttom.findViewById(R.id.parklot);

        ll_main_shared = (LinearLayout) buttom.findViewById(R.id.ll_main_shared);
        ll_main_commont = (LinearLayout) buttom.findViewById(R.id.ll_main_commont);
        ll_main_go = (LinearLayout) buttom.findViewById(R.id.ll_main_go);
        v_main_line = buttom.findViewById(R.id.v_main_line);
        // Button icons are glyphs from string resources, applied through TextUtil.setIconText.
        TextUtil.setIconText((TextView) buttom.findViewById(R.id.tv_main_buttom_commont_icon), R.string.icon_main_header_location);
        TextUtil.setIconText((TextView) buttom.findViewById(R.id.tv_main_buttom_shared_icon), R.string.icon_buttom_gongxiang);
        TextUtil.setIconText((TextView) buttom.findViewById(R.id.tv_main_buttom_go_icon), R.string.icon_buttom_feiji);


        //点击外面不隐藏
        buttom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Hides the panel before opening details and sets recoverType, so a later recover() shows
        // it again.
        buttom.findViewById(R.id.ll_main_commont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                EventUtil.toParkingDetail(mButtomEvent, parklog.getId());
                recoverType = true;
            }
        });
        buttom.findViewById(R.id.ll_main_shared).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A share flag of 1 means the lot is shared; for any other value the tap does
                // nothing, which matches the grey share button set in setParklot.
                if (parklog.getIsShareParkingLot() == 1) {//不是共享泊位时没反应
                    setVisibility(View.GONE);
                    EventUtil.toShareDetail(mButtomEvent, parklog.getId());
                    recoverType = true;
                }
            }
        });
        buttom.findViewById(R.id.ll_main_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLogUtil.e("导航前往");
                // Starts navigation from the current location to the lot's coordinates. Any
                // exception thrown while building the intent or starting the activity is logged
                // and the tap has no effect. Unlike the other two buttons, this one neither hides
                // the panel nor sets recoverType.
                try {
                    Intent intent = new Intent(activity, BNDemoMainActivity.class);
                    intent.putExtra("startLat", LBSUtil.getLocation().latitude);
                    intent.putExtra("startLng", LBSUtil.getLocation().longitude);
                    intent.putExtra("endLat", parklog.getLatitude());
                    intent.putExtra("endLng", parklog.getLongitude());
                    activity.startActivity(intent);
                } catch (Exception e) {
                    MLogUtil.e(e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        setMove();
    }

    /**
     * One-shot restore: the panel is shown only if a detail or share tap hid it, and the flag is
     * cleared so a second call does nothing. It does not reapply the map margin that show() sets.
     */
    public void recover() {
        if (recoverType) {
            recoverType = false;
            setVisibility(View.VISIBLE);
        }
    }

    private void setMove() {
        buttom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = (int) event.getRawY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        int end = (int) event.getRawY();
                        // Screen Y grows downward, so an upward swipe gives a negative difference.
                        // For example, down at 800 and up at 770 gives -30, which is below -20, so
                        // MOVE_UP is sent; up at 790 gives -10 and nothing is sent.
                        if (end - startY < -20) {
                            onMainButtomListener.mainButtomCallback(MOVE_UP, "");
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the view's own touch handling run as well, so the click
                // listeners set in init still receive taps.
                return false;
            }


        });
    }

    /**
     * Stores the lot and refreshes every field of the panel; the panel's own visibility is left
     * unchanged.
     */
    public void setParklot(Res_ParkingLot parklog) {
        TextUtil.setIconText(holder.p, R.string.icon_park_p);
        this.parklog = parklog;
        // A charge flag of 1 shows the charge icon; any other value hides it.
        if (parklog.getIsChargeParkingLot() == 1) {//充电泊位
            holder.dian_p.setVisibility(View.VISIBLE);
            TextUtil.setIconText(holder.dian_p, R.string.icon_park_c);
        } else
            holder.dian_p.setVisibility(View.GONE);
        if (parklog.getIsShareParkingLot() == 1) {//共享泊位
            holder.share_p.setVisibility(View.VISIBLE);
            TextUtil.setIconText(holder.share_p, R.string.icon_park_g);
        } else
            holder.share_p.setVisibility(View.GONE);
        holder.tv_parklot_money.setText("￥" + parklog.getPrice());
        // An empty unit gives empty text; otherwise a slash is added in front, so "h" shows as
        // "/h".
        holder.tv_parklot_danwei.setText("".equals(parklog.getUnitPrice()) ? "" : "/" + parklog.getUnitPrice());
        holder.tv_parklot_address.setText(parklog.getParkingLotAddress());
        holder.tv_parklot_null.setText(parklog.getFreeSpaceNum() + "");

        // For Baidu lots, the price and free-count texts just set above are overwritten with
        // blanks and fixed labels, and both count rows are hidden.
        if (parklog.baiduPark) {//未签约的百度泊位，没有泊位详情
            holder.ll_parklot_dian.setVisibility(View.INVISIBLE);
            holder.ll_parklot_share.setVisibility(View.INVISIBLE);
            holder.tv_parklot_money.setText("");
            holder.tv_parklot_danwei.setText("尚未签约");
            holder.tv_parklot_null.setText("");
            holder.tv_parklot_null_2.setText("暂无泊位详情");
        } else {
            holder.tv_parklot_null_2.setText("  个空闲车位");
            // There are four flag cases. Both flags fill both rows; share only reuses the first
            // row for the share count; charge only fills the first row; neither hides both.
            // INVISIBLE keeps each row's space in the layout.
            if (parklog.getIsChargeParkingLot() == 1 && parklog.getIsShareParkingLot() == 1) {
                holder.tv_parklot_dian.setText("" + parklog.getFreeChargeSpaceNum());
                holder.tv_parklot_share.setText("" + parklog.getFreeShareSpaceNum());

                holder.tv_parklot_dian_introduce.setText(" 个充电车位");
                holder.tv_parklot_share_introduce.setText(" 个共享车位");
                holder.ll_parklot_dian.setVisibility(View.VISIBLE);
                holder.ll_parklot_share.setVisibility(View.VISIBLE);
            } else if (parklog.getIsChargeParkingLot() != 1 && parklog.getIsShareParkingLot() == 1) {
                // In the share-only case, the first (charge) row shows the share count and label,
                // so the share row can be hidden.
                holder.tv_parklot_dian.setText("" + parklog.getFreeShareSpaceNum());
                holder.tv_parklot_dian_introduce.setText(" 个共享车位");
                holder.ll_parklot_dian.setVisibility(View.VISIBLE);
                holder.ll_parklot_share.setVisibility(View.INVISIBLE);

            } else if (parklog.getIsChargeParkingLot() == 1 && parklog.getIsShareParkingLot() != 1) {

                holder.tv_parklot_dian.setText("" + parklog.getFreeChargeSpaceNum());
                holder.tv_parklot_dian_introduce.setText(" 个充电车位");
                holder.ll_parklot_dian.setVisibility(View.VISIBLE);
                holder.ll_parklot_share.setVisibility(View.INVISIBLE);
            } else {
                holder.ll_parklot_dian.setVisibility(View.INVISIBLE);
                holder.ll_parklot_share.setVisibility(View.INVISIBLE);
            }


        }

        // Names of 10 or more characters are cut to their first 10, with no ellipsis; a
        // 12-character name shows only its first 10.
        if (parklog.getName().length() >= 10) {
            holder.tv_park_name.setText(parklog.getName().substring(0, 10));
        } else {
            holder.tv_park_name.setText(parklog.getName());
        }

        // Distance is in meters and truncated, not rounded: 356.8 shows as "356米". If this throws,
        // no distance is shown.
        try {
            //距离由客户端根据当前定位实时计算
            double distance = DistanceUtil.getDistance(LBSUtil.getLocation(), new LatLng(parklog.getLatitude(), parklog.getLongitude()));
            int meters = (int) distance;
            holder.tv_parklot_distance.setText(meters + "米");
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_parklot_distance.setText("");
        }

        // The share button is dark when the lot is shared and grey otherwise, matching whether its
        // click handler acts.
        if (parklog.getIsShareParkingLot() == 1) {//是否能共享
            tv_main_shared.setTextColor(activity.getResources().getColor(R.color.black));
            tv_main_buttom_shared_icon.setTextColor(activity.getResources().getColor(R.color.cl_main_buttom_icon));
        } else {
            tv_main_shared.setTextColor(activity.getResources().getColor(R.color.grey));
            tv_main_buttom_shared_icon.setTextColor(activity.getResources().getColor(R.color.grey));
        }
        // Baidu lots offer only navigation. Other lots offer detail and share, with the separator
        // line between them, and navigation is hidden.
        if (parklog.baiduPark) {//是否可以评价与分享停车场
            ll_main_shared.setVisibility(View.GONE);
            v_main_line.setVisibility(View.GONE);
            ll_main_commont.setVisibility(View.GONE);
            ll_main_go.setVisibility(View.VISIBLE);
        } else {
            ll_main_shared.setVisibility(View.VISIBLE);
            v_main_line.setVisibility(View.VISIBLE);
            ll_main_commont.setVisibility(View.VISIBLE);
            ll_main_go.setVisibility(View.GONE);
        }
    }


    /**
     * Changes only the panel's visibility; the map margin is set only by show().
     */
    public void setVisibility(int visibility) {
        buttom.setVisibility(visibility);
    }

    /**
     * Visibility.view.gone=8
     * invisible=4;
     * visible=0
     */
    public int isVisibility() {
        return buttom.getVisibility();
    }

    /**
     * 展示view
     */
    public void show() {
        // The map margin is applied before the panel becomes visible.
        setMapHeight();
        setVisibility(View.VISIBLE);
    }

    /**
     * 设置底部，包含底部按钮 底部栏加上地图，共占屏幕高度
     */
    public void setMapHeight() {
        // The layout params are cast to RelativeLayout.LayoutParams, so the view with id
        // map_father must sit in a RelativeLayout.
        View view = baidu_main_content.findViewById(R.id.map_father);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int top = MainUtil.dip2px(activity, 44.0F);
        int bottom = MainUtil.dip2px(activity, 98.0F);
        // Only the bottom margin is set, reserving 98dp (converted to pixels) under the map for
        // the panel; left, top and right become 0, and nothing in this class resets the margin
        // when the panel hides.
        layoutParams.setMargins(0, 0, 0, bottom);
        view.setLayoutParams(layoutParams);
    }


    /**
     * Nothing in this class registers this object as a listener; taps are handled by the anonymous
     * listeners in init.
     */
    @Override
    public void onClick(View v) {


    }


}
