/*
 * Static helpers the main screen calls. They build the layered content view that puts native map
 * views over the web page, size the map, turn Baidu search results into parking lots, schedule the
 * parking reminder alarm, start a third-party login and ask for location permission. The only
 * shared state is the thirdLogin field, which each login call replaces.
 */
package com.evrera.uaandroid.atyUtil;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mapapi.search.core.PoiInfo;
import com.evrera.uaandroid.bean.res.Res_ParkingLot;
import com.evrera.uaandroid.util.AlarmManagerReceiver;
import com.evrera.uaandroid.util.SharedPreferenceUtil;
import com.evrera.uaandroid.util.ThirdLogin;
import com.selveza.chongqingwitparking.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Helpers shared by the MainActivity of each flavour.
 */
public class MainUtil {
    /**
     * The login in progress; the activity hands it the results of the other apps.
     */
    public static ThirdLogin thirdLogin;

    /**
     * Wraps the web view in the native map screen (baidu_main with activity_demo over the page)
     * and returns its root.
     */
    public static View setContentView(Activity activity, View cordovaView) {
        // The web view is added first and activity_demo second, so activity_demo draws on top of
        // the page and fills the container.
        View v = View.inflate(activity, R.layout.baidu_main, null);
        RelativeLayout baidu_main_content = (RelativeLayout) v.findViewById(R.id.baidu_main_content);
        baidu_main_content.addView(cordovaView);
        View v2 = View.inflate(activity, R.layout.activity_demo, null);
        v2.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        baidu_main_content.addView(v2);
        return v;
    }

    /**
     * Keeps the map between the 44dp header and the page's 50dp bottom bar.
     */
    public static void setButtomH(Activity activity) {
        // Needs a view with id con in the current content whose parent is a RelativeLayout,
        // because the cast below relies on that. Call it only after the content view is set.
        View con = activity.findViewById(R.id.con);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) con.getLayoutParams();
        // At density 3.0 this gives a 132px top margin and a 150px bottom margin.
        layoutParams.setMargins(0, dip2px(activity, 44), 0, dip2px(activity, 50));
        con.setLayoutParams(layoutParams);
    }

    /**
     * Rounds to the nearest pixel. For example, 44dp at density 2.75 is 121.0 + 0.5, which gives
     * 121, and 1dp at density 1.5 is 1.5 + 0.5, which gives 2.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Baidu places become lots that are not signed up (baiduPark).
     */
    public static List<Res_ParkingLot> posToParkingLot(List<PoiInfo> pois) {
        List<Res_ParkingLot> list = new ArrayList<>();
        // A null list yields an empty list, never null. Otherwise the order of the places is kept.
        if (pois == null) {
            return list;
        }
        for (PoiInfo poi : pois) {
            Res_ParkingLot lot = new Res_ParkingLot();
            lot.setId(poi.uid);
            lot.setName(poi.name);
            lot.setParkingLotAddress(poi.address);
            lot.setLatitude(poi.location.latitude);
            lot.setLongitude(poi.location.longitude);
            // Only id, name, address and coordinates come from the place. Price and free-space
            // counts stay at their defaults.
            lot.baiduPark = true;
            list.add(lot);
        }
        return list;
    }

    /**
     * Sets the parking reminder: AlarmManagerReceiver fires at date, which is kept as bookTime
     * until then.
     */
    public static void startTicker(Activity activity, Date date) {
        // The time is formatted in the device's default time zone and locale.
        SharedPreferenceUtil.saveSharedPreString(activity, "bookTime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
        // Request code 0 and the same intent are used every time, so the PendingIntent matches the
        // earlier one. AlarmManager.set then replaces the previous reminder instead of adding
        // another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0,
                new Intent(activity, AlarmManagerReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at the wall-clock time of date. A date already in the past
        // fires at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
    }

    /**
     * type 0 WeChat, 1 QQ, 2 Sina.
     */
    public static void thirdLogin(Activity activity, int type) {
        // A new ThirdLogin replaces the previous one even when type matches no case. In that case
        // no login starts.
        thirdLogin = new ThirdLogin(activity);
        switch (type) {
            case 0:
                thirdLogin.loginByWeiXin(activity);
                break;
            case 1:
                thirdLogin.loginByQQ();
                break;
            case 2:
                thirdLogin.loginBySina();
                break;
        }
    }

    /**
     * Asks for the location permissions the map needs.
     */
    public static void showContacts(Activity activity) {
        // Only fine location is checked. If it is missing, both location permissions are requested
        // with code 101, which comes back to the activity's permission callback.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
    }
}
