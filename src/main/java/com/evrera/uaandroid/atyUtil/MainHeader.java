/*
 * Builds the top bar of the home map screen, inflated into the given container and hidden until
 * setVisibility is called. It shows the current city from CityEvent posts on the EventBus. It
 * switches between a back button and a city button, and offers a search action and a drop-down
 * list of search radii. One onClick routes every tap by view id, reports it to the registered
 * listener using the type constants, and asks EventUtil to search, select a city, or fetch lots
 * within a radius.
 */
package com.evrera.uaandroid.atyUtil;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrera.uaandroid.bean.event.CityEvent;
import com.evrera.uaandroid.util.EventUtil;
import com.evrera.uaandroid.util.TextUtil;
import com.selveza.chongqingwitparking.R;
import com.ypy.eventbus.EventBus;

/**
 * 主页导航
 *<p>
 *     将主页头部组件独立出来统一管理
 * </p>
 */
public class MainHeader implements View.OnClickListener {
    private RelativeLayout baidu_main_content;
    private Activity activity;
    /**
     * While this is null, onClick ignores every tap, including the city and radius choices.
     */
    private onHeaderClickListener onHeaderClickListener;

    private TextView tv_base_back, tv_head_city_icon, tv_head_jiantouxia, tv_head_center_jiantouxia, tv_header_right;
    private TextView tv_head_city;
    private LinearLayout ll_head_distance;
    private TextView tv_head_juli;
    /**
     * Last chosen radius in meters, 1000 at start, changed only by setDistance.
     */
    private int distance=1000;

    private View header;

    /**
     * 设置Header回调
     */
    public interface onHeaderClickListener {
        /**
         * @param type   回叫内容类型
         *               @param string 回叫具体内容
         */
        void headerClick(int type, String string);
    }

    public void setOnHeaderClickListener(onHeaderClickListener onHeaderClickListener) {
        this.onHeaderClickListener = onHeaderClickListener;
    }

    /**
     * 点击左边按钮
     */
    public static final int LEFT_CLICK = 2;
    /**
     * 点击右边按钮
     */
    public static final int RIGHT_CLICK = 1;
    /**
     * 点击中间按钮
     */
    public static final int CENTER_CLICK = 3;
    /**
     * 距离选择按钮
     */
    public static final int DISTANCE_CLICK = 4;


    /**
     * Registers with the default EventBus first, then builds the bar in init.
     */
    public MainHeader(Activity activity, RelativeLayout baidu_main_content) {
        this.baidu_main_content = baidu_main_content;
        this.activity = activity;
        EventBus.getDefault().register(this);
        init();
    }

    public void onEventMainThread(CityEvent cityEvent) {
        // A null city, or the literal text "null", shows the locating placeholder instead.
        if (cityEvent.city != null && !"null".equals(cityEvent.city)) {
            tv_head_city.setText(cityEvent.city);
        } else {
            tv_head_city.setText("定位中");
        }
    }

    public void init() {
        header = View.inflate(activity, R.layout.include_header, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(layoutParams);
        // No alignment rule is added, so the bar sits at the top of the container, and it is
        // hidden right after being attached.
        baidu_main_content.addView(header);
        header.setVisibility(View.GONE);

        //一些文字赋值
        tv_head_juli = (TextView) header.findViewById(R.id.tv_head_juli);
        tv_base_back = (TextView) header.findViewById(R.id.tv_base_back);
        tv_head_city_icon = (TextView) header.findViewById(R.id.tv_head_city_icon);
        tv_head_jiantouxia = (TextView) header.findViewById(R.id.tv_head_jiantouxia);
        tv_head_center_jiantouxia = (TextView) header.findViewById(R.id.tv_head_center_jiantouxia);
        tv_header_right = (TextView) header.findViewById(R.id.tv_header_right);
        tv_head_city = (TextView) header.findViewById(R.id.tv_head_city);
        ll_head_distance = (LinearLayout) header.findViewById(R.id.ll_head_distance);

        TextUtil.setIconText(tv_base_back, R.string.icon_main_header_jiantouzuo);//左箭头
        TextUtil.setIconText(tv_head_city_icon, R.string.icon_main_header_location2);//地图小图标
        TextUtil.setIconText(tv_head_jiantouxia, R.string.icon_main_header_jiantou);//下箭头
        TextUtil.setIconText(tv_head_center_jiantouxia, R.string.icon_main_header_jiantou);//下箭头
        TextUtil.setIconText(tv_header_right, R.string.icon_main_header_find);//搜索

        // Every button is routed to this object's onClick, which uses the view id to choose the
        // action.
        header.findViewById(R.id.btn_head_back).setOnClickListener(this);
        header.findViewById(R.id.ll_head_center).setOnClickListener(this);
        header.findViewById(R.id.ll_head_right).setOnClickListener(this);
        header.findViewById(R.id.btn_head_city).setOnClickListener(this);
        header.findViewById(R.id.km_500).setOnClickListener(this);
        header.findViewById(R.id.km_1000).setOnClickListener(this);
        header.findViewById(R.id.km_2000).setOnClickListener(this);
        header.findViewById(R.id.km_3000).setOnClickListener(this);
        header.findViewById(R.id.km_5000).setOnClickListener(this);
        // The bar takes taps on its background, so they do not reach views beneath it.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 是否为返回主导航状态
     *
     * @return 是否
     */
    public boolean isBack() {
        // Back mode is read straight from the back button's visibility, which showBack and
        // showCity switch.
        return header.findViewById(R.id.btn_head_back).getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // This null check covers the whole switch, so no branch runs without a listener.
        if (onHeaderClickListener != null)
            switch (v.getId()) {
                case R.id.btn_head_back://返回
                    onHeaderClickListener.headerClick(LEFT_CLICK, "返回");
                    break;
                case R.id.ll_head_right://搜索
                    onHeaderClickListener.headerClick(RIGHT_CLICK, "搜索");
                    // Search is both reported to the listener and started through EventUtil.
                    EventUtil.FindPark();
                    break;
                case R.id.btn_head_city://切换城市
                    // Switching city goes straight to EventUtil, with no listener callback.
                    EventUtil.selectCity();
                    break;
                case R.id.ll_head_center:
                    onHeaderClickListener.headerClick(CENTER_CLICK, "距离");
                    // Each tap on the centre toggles the radius list between shown and GONE.
                    if (ll_head_distance.getVisibility() == View.GONE) {
                        ll_head_distance.setVisibility(View.VISIBLE);
                    } else {
                        ll_head_distance.setVisibility(View.GONE);
                    }
                    break;
                case R.id.km_500:
                    setDistance(500);
                    break;
                case R.id.km_1000:
                    setDistance(1000);
                    break;
                case R.id.km_2000:
                    setDistance(2000);
                    break;
                case R.id.km_3000:
                    setDistance(3000);
                    break;
                case R.id.km_5000:
                    setDistance(5000);
                    break;
                default:
                    break;
            }
    }

    public void setVisibility(int visibility) {
        header.setVisibility(visibility);
    }

    private void setDistance(int meters) {
		// Meters are passed on as kilometres, so 500 becomes 0.5 and 2000 becomes 2.0. The list
		// then closes, the value is stored and reported as text such as "500", and the label reads
		// "500M,以内".
		EventUtil.getParkByDistance(meters/1000.0);
        ll_head_distance.setVisibility(View.GONE);
        this.distance = meters;
        onHeaderClickListener.headerClick(DISTANCE_CLICK, distance + "");
        tv_head_juli.setText(meters + "M,以内");
    }

    /**
     * 展示城市
     */
    public void showCity() {
        // Back and city buttons are exclusive: showing one hides the other.
        header.findViewById(R.id.btn_head_back).setVisibility(View.GONE);
        header.findViewById(R.id.btn_head_city).setVisibility(View.VISIBLE);
    }

    /**
     * 展示返回
     */
    public void showBack() {
        header.findViewById(R.id.btn_head_back).setVisibility(View.VISIBLE);
        header.findViewById(R.id.btn_head_city).setVisibility(View.GONE);
    }
}
