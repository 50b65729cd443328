/*
 * Cordova plugin that maps action names from JavaScript to native work in execute: notification
 * sound and vibration with saved preferences, location replies, permission checks, a confirm
 * dialog, alarms and app-wide events. Many actions only post an event object on the shared
 * EventBus for other subscribers to act on. The plugin subscribes in initialize and unsubscribes
 * in onDestroy. The location and dialog actions store their CallbackContext in a field so that a
 * later event or button click can answer the JavaScript caller. The MediaPlayer and the last
 * reminder time persist across calls.
 */
package com.cydevel.AppUpdate;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.evrera.uaandroid.bean.event.AlarmEvent;
import com.evrera.uaandroid.bean.event.ChengIcon;
import com.evrera.uaandroid.bean.event.ClearCache;
import com.evrera.uaandroid.bean.event.HideSplashScreenEvent;
import com.evrera.uaandroid.bean.event.UpdateEvent;
import com.evrera.uaandroid.myView.UpdateDialog;
import com.evrera.uaandroid.updateApp.UpdateApk2;
import com.evrera.uaandroid.util.LBSUtil;
import com.evrera.uaandroid.util.MLogUtil;
import com.evrera.uaandroid.util.PermissionSettingUtil;
import com.evrera.uaandroid.util.SharedPreferenceUtil;
import com.ypy.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*************************************
 * 1.检查更新
 * 2.消息提示
 *************************************/

public class AppUpdate extends CordovaPlugin {
    /**
     * Created lazily by soundRing and reused for every ring after that; released in onDestroy.
     */
    MediaPlayer mp;
    /**
     * Time of the last accepted messageToRemind call, used to drop repeats within one second; null
     * until the first call.
     */
    private Date time;
    /**
     * Holds the context from the latest witForlocation call. onEventMainThread(BDLocation) answers
     * through it with keepCallback set, so one JavaScript callback can receive many location
     * updates. Each new call replaces it.
     */
    CallbackContext setMyLocationCallbackContext;
    /**
     * Replaced by each openAlert call; the dialog buttons answer whichever context is stored at
     * the moment they are clicked.
     */
    CallbackContext dialogCallbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Registration must happen before execute posts anything, because witForlocation relies on
        // this instance receiving its own BDLocation post.
        EventBus.getDefault().register(this); //注册eventbus
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The player exists only if soundRing has run at least once.
        if (mp != null) mp.release();
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

        Log.e("console", "execute: " + action);
        if (action.equals("coolMethod")) {
            String message = args.getString(0);
            this.coolMethod(message, callbackContext);
            return true;
        } else if (action.equals("updateApp")) {
            //新安卓更新
            new UpdateApk2().progressDialog(cordova.getActivity(), args.getString(0));
            return true;

        } else if (action.equals("messageToRemind")) {//消息提示
            MLogUtil.e("响铃类型：" + args.getInt(0));

            //一秒内重复触发则忽略
            if (time != null) {
                // Example: the last accepted call was at 10,000 ms and this one comes at 10,600
                // ms, giving 600 < 1000, so it is dropped and time stays at 10,000. A call at
                // 11,000 ms passes.
                if (((new Date().getTime() - time.getTime()) < 1000)) {
                    return false;
                }
            }

            // Only accepted calls move the window start. With calls arriving every 600 ms, every
            // other call gets through.
            time = new Date();
            // Mode 0 turns both saved flags off and plays nothing, 1 rings only, 2 vibrates only,
            // and 3 does both. Any other value saves nothing but still counts as accepted, because
            // time was already updated.
            if (args.getInt(0) == 0) {
                SharedPreferenceUtil.saveSharedPreBoolean(cordova.getActivity(), "isMsgRingOn", false);//响铃
                SharedPreferenceUtil.saveSharedPreBoolean(cordova.getActivity(), "isMsgVibrateOn", false);//振动
            } else if (args.getInt(0) == 1) {
                SharedPreferenceUtil.saveSharedPreBoolean(cordova.getActivity(), "isMsgRingOn", true);
                SharedPreferenceUtil.saveSharedPreBoolean(cordova.getActivity(), "isMsgVibrateOn", false);

                soundRing(); //响一次
            } else if (args.getInt(0) == 2) {
                SharedPreferenceUtil.saveSharedPreBoolean(cordova.getActivity(), "isMsgRingOn", false);
                SharedPreferenceUtil.saveSharedPreBoolean(cordova.getActivity(), "isMsgVibrateOn", true);

                zhendong();  //振动一次
            } else if (args.getInt(0) == 3) {
                SharedPreferenceUtil.saveSharedPreBoolean(cordova.getActivity(), "isMsgRingOn", true);
                SharedPreferenceUtil.saveSharedPreBoolean(cordova.getActivity(), "isMsgVibrateOn", true);

                soundRing(); //响一次
                zhendong();  //振动一次
            }
            return true;
        } else if (action.equals("witForlocation")) {
            //获取定位和坐标
            setMyLocationCallbackContext = callbackContext;

            if(LBSUtil.getBDLocation() !=null){
                // Posting the cached location sends it through onEventMainThread, so the first
                // reply has the same JSON shape as later updates.
                EventBus.getDefault().post(LBSUtil.getBDLocation());
            }

            return true;
        } else if (action.equals("changeCenterImage")) {

            //修改中央图标
            int num = args.getInt(0);
            // The number is passed on unchanged; what it selects is up to the ChengIcon
            // subscriber.
            EventBus.getDefault().post(new ChengIcon(num));
            return true;

        } else if (action.equals("clearWeb")) {

            //清除APP缓存
            EventBus.getDefault().post(new ClearCache());
            return true;

        } else if (action.equals("getAppType")) {

            //获取APPType

            ApplicationInfo appInfo = null;
            try {
                // GET_META_DATA is required, otherwise the metaData bundle from the manifest is
                // not filled in.
                appInfo = cordova.getActivity().getPackageManager().getApplicationInfo(cordova.getActivity().getPackageName(), PackageManager.GET_META_DATA);

                // Bundle.getInt returns 0 when the AppType key is absent.
                int appType = appInfo.metaData.getInt("AppType");
                Log.e("console", "AppType: " + appType);

                Map<String, String> map = new HashMap<>();
                // The value is sent as a string, so an AppType of 2 arrives as {"AppType":"2"}.
                map.put("AppType", appType + "");
                JSONObject json = new JSONObject(map);
                callbackContext.success(json);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        } else if (action.equals("openAlert")) {

            //dialog
            dialogCallbackContext = callbackContext;
            // Expects the first argument to be an object with a message key; if the key is
            // missing, a JSONException propagates out of execute.
            JSONObject obj = args.getJSONObject(0);
            showNormalDialog(obj.getString("message"));

            return true;
        } else if (action.equals("locationPermissions")) {
            //判断位置权限
            if (haveLocation()) {
                MLogUtil.e("有权限");
                callbackContext.success();
            } else {
                // Error code 1 covers both a missing permission and the absence of any last known
                // location; haveLocation does not tell them apart.
                callbackContext.error(1);
                MLogUtil.e("无权限");
            }

        } else if (action.equals("goSetting")) {
            PermissionSettingUtil.gotoPermissionSetting();
            return true;

        } else if (action.equals("hideSplashScreen")) {
            //页面加载完成，关闭启动页
            EventBus.getDefault().post(new HideSplashScreenEvent());
            // Success is sent right after posting; it does not wait for the splash screen to
            // actually close.
            callbackContext.success();
            return true;
        } else if (action.equals("setAlarm")) {
            //停车提醒，时间格式 yyyy-MM-dd HH:mm:ss
            try {
                // SimpleDateFormat parses with the device's default time zone. The parsed Date is
                // posted to AlarmEvent subscribers.
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(args.getString(0));
                EventBus.getDefault().post(new AlarmEvent(date));
                callbackContext.success();
            } catch (ParseException e) {
                callbackContext.error("time must be yyyy-MM-dd HH:mm:ss");
            }
            return true;
        }
        return false;

    }

    /**
     * Replies 1 for the confirm button and 0 for cancel. Closing the dialog with back or an
     * outside tap sends no result.
     */
    private void showNormalDialog(String message) {
        final AlertDialog.Builder normalDialog= new AlertDialog.Builder(cordova.getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        normalDialog.setTitle("提示" );
        normalDialog.setMessage(message);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogCallbackContext != null) {
                            dialogCallbackContext.success(1);
                        }
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialogCallbackContext != null) {
                            dialogCallbackContext.success(0);
                        }
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * Shows the update dialog and drives its progress from a new background thread by calling
     * upDate with 1 through 99. Both button listeners do nothing when tapped.
     */
    public void update() {
        final UpdateDialog.Builder builder = new UpdateDialog.Builder(cordova.getActivity());

        builder.setNegativeButton("立即更新",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        builder.setPositiveButton("稍后再说",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        builder.create().show();
        new Thread(new Runnable() {
            public void run() {
                for (int i = 1; i < 100; i++) {
                    builder.upDate(i);
                }
            }
        }).start();
    }

    /**
     * A non-empty message is echoed back as success; a null or empty one gets the error text.
     */
    private void coolMethod(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    private void zhendong() {
        Vibrator vibrator = (Vibrator) cordova.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        //下列数字自行调整
        vibrator.vibrate(new long[]{300, 500}, -1);
    }

    /**
     * Plays the system default notification sound once, preparing synchronously on the calling
     * thread.
     */
    private void soundRing() {
        try {
            if (mp == null)
                mp = new MediaPlayer();
            // reset returns the reused player to its idle state, which setDataSource requires
            // after an earlier playback.
            mp.reset();//重置为初始状态
            mp.setDataSource(this.cordova.getActivity(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mp.prepare();//缓冲
            mp.start();//开始播放
        } catch (Exception e) {
            // Any failure, such as no default notification sound being available, is only logged;
            // the reminder still counts as accepted.
            e.printStackTrace();
        }
    }

    /**
     * Registered as an UpdateEvent subscriber, but it ignores the event.
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
    }

    //获取定位信息和坐标
    public void onEventMainThread(BDLocation location) {

        // Location events that arrive before any witForlocation call are dropped.
        if(setMyLocationCallbackContext !=null) {
            if(location !=null) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("latitude", location.getLatitude()); //纬度
                    map.put("longitude", location.getLongitude());//经度
                    // City, district and street are joined with no separator.
                    map.put("address", location.getAddress().city + location.getAddress().district + location.getAddress().street);//地址
                    map.put("city", location.getCity());//地区
                    JSONObject obj = new JSONObject(map);

                    JSONObject obj2 = new JSONObject();
                    obj2.put("result", obj);
                    PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, obj2);
                    // keepCallback leaves the JavaScript callback open so later location events
                    // can reuse it.
                    mPlugin.setKeepCallback(true);
                    MLogUtil.e("发送定位信息到html5:" + obj2);
                    // A context that has already finished, for example after an error or success
                    // reply, is skipped instead of being sent a second result.
                    if (!setMyLocationCallbackContext.isFinished())
                        setMyLocationCallbackContext.sendPluginResult(mPlugin);
                } catch (Exception e) {
                    e.printStackTrace();
                    MLogUtil.e("发送异常");
                }
            }
        }
    }

    /**
     * 是否有定位权限且能取到上次位置
     *
     * @return true 有权限且有位置
     */
    private boolean haveLocation() {
        LocationManager locationManager = (LocationManager) cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
        Location gpsLocation = null;
        Location networkLocation = null;
        try {
            gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            networkLocation = locationManager.getLastKnownLocation(
                    LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            //无权限时视为无位置
        }
        // isOpenLocation becomes true when either provider has a last fix. A SecurityException
        // leaves both locations null and so makes it false.
        boolean isOpenLocation = true;
        if (gpsLocation == null && networkLocation == null) {
            isOpenLocation = false;
        } else {
            isOpenLocation = true;
        }
        // Only the fine location permission is checked.
        boolean permissionStatus = PermissionChecker.checkPermission(cordova.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION,
                android.os.Process.myPid(), android.os.Process.myUid(), cordova.getActivity().getPackageName()) == PermissionChecker.PERMISSION_GRANTED;
        // Example: permission granted but no provider has ever had a fix gives true && false, so
        // the result is false.
        boolean result = permissionStatus && isOpenLocation;
        MLogUtil.e("权限状态：23以下：" + result);
        return result;
    }
}
