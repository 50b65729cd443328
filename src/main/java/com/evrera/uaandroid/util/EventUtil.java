/*
 * Builds JSON messages and sends them as kept-alive Cordova plugin results to the callback
 * contexts held by Tab, ButtomEvent and ThirdLoginEvent objects. Every message except the login
 * one is an object with a numeric "command" and usually a "param". The static fields remember the
 * last park search. The five-argument getPark stores the tab, position, type and distance before
 * sending, and the shorter getPark overloads, getParkByDistance, selectCity and FindPark reuse
 * those stored values. setTab or a getPark call with a tab must come first, or these methods
 * return without sending.
 */
package com.evrera.uaandroid.util;

import com.baidu.location.BDLocation;
import com.evrera.uaandroid.MyApplication;
import com.evrera.uaandroid.bean.event.ButtomEvent;
import com.evrera.uaandroid.bean.event.Tab;
import com.evrera.uaandroid.bean.event.ThirdLoginEvent;
import com.evrera.uaandroid.bean.req.Req_ThirdLogin;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class EventUtil {
    /**
     * Last tab passed to setTab or the five-argument getPark; selectCity, FindPark and the short
     * getPark overloads send to it.
     */
    public static Tab tab;
    /**
     * Last parking lot type searched, -1 until a search sets it.
     */
    public static int typeAll=-1;
    /**
     * Last searched position; lat stays 0 until a search runs, and getPark(int) treats 0 as
     * meaning no position yet.
     */
    public static double lat;
    public static double lng;
    /**
     * Last search radius, 2 until a search passes another value; it is sent as "distance" in
     * command 1.
     */
    public static double distance=2;



    /**
     * Copies the login fields into one JSON object, wraps it under "result" and sends it to the
     * event's callback, with no "command" field. Any failure, including a null event or callback,
     * is caught and logged, and then nothing is sent.
     */
    public static void Req_ThirdLogin(Req_ThirdLogin login, ThirdLoginEvent mThirdLoginEvent){
        try {
            JSONObject js = new JSONObject();
            js.put("accessToken", login.getAccessToken());
            js.put("accountTypeId", login.getAccountTypeId());
            js.put("address", login.getAddress());
            js.put("avator", login.getAvator());
            js.put("displayName", login.getDisplayName());
            // A null or empty end date becomes the current time in epoch milliseconds, so
            // "endDate" is always present.
            if (login.getEndDate() != null && !"".equals(login.getEndDate())) {
                js.put("endDate", login.getEndDate());
            } else {
                js.put("endDate", new Date().getTime());
            }
            js.put("identification", login.getIdentification());
            js.put("loginSource", login.getLoginSource());
            js.put("openId", login.getOpenId());
            js.put("sex", login.getSex());
            js.put("mac", SystemUtils.getUdid(MyApplication.getApplication().getApplicationContext()));


            JSONObject obj2 = new JSONObject();

            obj2.put("result", js);


            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, obj2);
            // Keeping the callback leaves the JavaScript side registered, so the same context can
            // receive later results; every sender here does the same.
            mPlugin.setKeepCallback(true);
            // only the field names are logged, the values carry the access token
            MLogUtil.e("发送" + js.names());
            mThirdLoginEvent.callbackContext.sendPluginResult(mPlugin);
        } catch (Exception e) {
            e.printStackTrace();
            MLogUtil.e(e.getMessage()+"");
            MLogUtil.e("发送登录信息异常");
        }
    }



    /**
     * Stores the new position, then searches with the stored tab, last type and last radius; with
     * no stored tab nothing is sent, but the position is still kept.
     */
    public static void getPark(double latitude, double longitude){
        lat=latitude;
        lng=longitude;
        getPark(latitude, longitude,tab,typeAll);
    }

    public static void setTab(Tab mTab){
        tab=mTab;
    }

    /**
     * Re-runs the search at the last position with a new type. A lat of exactly 0, its starting
     * value, skips the call entirely, so getPark(3) before any search neither stores 3 nor sends
     * anything.
     */
    public static void getPark(int type){
        if (lat!=0){
            getPark(lat, lng,tab,type);
        }
    }

    /**
     * Re-runs the search at the last position and type with a new radius, which is stored for
     * later calls; a null distance throws when unboxed.
     */
    public static void getParkByDistance(Double distance){
        getPark(lat, lng,tab,typeAll,distance);
    }



    /**
     * Sends command 6 with {"id": id}; the Tab overload below builds the same message. Returns
     * without sending when the event or its callback is missing.
     */
    public static void toShareDetail(ButtomEvent event,String id){
        if (event==null||event.callbackContext==null){
            return;
        }
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", id);
            JSONObject obj = new JSONObject(map);


            JSONObject obj2 = new JSONObject();
            obj2.put("param", obj);
            obj2.put("command", 6);


            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, obj2);
            mPlugin.setKeepCallback(true);
            MLogUtil.e("发送" + obj.toString());
            event.callbackContext.sendPluginResult(mPlugin);
        } catch (Exception e) {
            e.printStackTrace();
            MLogUtil.e("发送异常");
        }
    }



    public static void toShareDetail(Tab mTab,String id){
        if (mTab==null||mTab.callbackContext==null){
            return;
        }
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", id);
            JSONObject obj = new JSONObject(map);


            JSONObject obj2 = new JSONObject();
            obj2.put("param", obj);
            obj2.put("command", 6);


            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, obj2);
            mPlugin.setKeepCallback(true);
            MLogUtil.e("发送" + obj.toString());
            mTab.callbackContext.sendPluginResult(mPlugin);
        } catch (Exception e) {
            e.printStackTrace();
            MLogUtil.e("发送异常");
        }
    }



    /**
     * Same shape as toShareDetail but with command 2; the two overloads differ only in whose
     * callback receives it.
     */
    public static void toParkingDetail(Tab mTab,String id){
        if (mTab==null||mTab.callbackContext==null){
            return;
        }
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", id);
            JSONObject obj = new JSONObject(map);

            JSONObject obj2 = new JSONObject();
            obj2.put("param", obj);
            obj2.put("command", 2);

            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, obj2);
            mPlugin.setKeepCallback(true);
            MLogUtil.e("发送" + obj.toString());
            mTab.callbackContext.sendPluginResult(mPlugin);
        } catch (Exception e) {
            e.printStackTrace();
            MLogUtil.e("发送异常");
        }
    }

    public static void toParkingDetail(ButtomEvent event,String id){
        if (event==null||event.callbackContext==null){
            return;
        }
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", id);
            JSONObject obj = new JSONObject(map);

            JSONObject obj2 = new JSONObject();
            obj2.put("param", obj);
            obj2.put("command", 2);

            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, obj2);
            mPlugin.setKeepCallback(true);
            MLogUtil.e("发送" + obj.toString());
            event.callbackContext.sendPluginResult(mPlugin);
        } catch (Exception e) {
            e.printStackTrace();
            MLogUtil.e("发送异常");
        }
    }

    /**
     * Sends a bare command 5, with no param, to the stored tab.
     */
    public static void selectCity(){
        if (tab==null||tab.callbackContext==null){
            return;
        }
        try {
            JSONObject obj2 = new JSONObject();
            obj2.put("command", 5);

            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, obj2);
            mPlugin.setKeepCallback(true);
            tab.callbackContext.sendPluginResult(mPlugin);
        } catch (Exception e) {
            e.printStackTrace();
            MLogUtil.e("发送异常");
        }
    }

    /**
     * Sends a bare command 4 to the stored tab.
     */
    public static void FindPark(){
        if (tab==null||tab.callbackContext==null){
            return;
        }
        try {
            JSONObject obj2 = new JSONObject();
            obj2.put("command", 4);

            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, obj2);
            mPlugin.setKeepCallback(true);
            tab.callbackContext.sendPluginResult(mPlugin);
        } catch (Exception e) {
            e.printStackTrace();
            MLogUtil.e("发送异常");
        }
    }


    /**
     * Sends command 3 with the fix's coordinates, its city, and an address made by joining city,
     * district and street with no separator. The stored search position is left unchanged. A null
     * location or address throws inside the try, so only a log line results.
     */
    public static void changeCity(Tab mTab, BDLocation location){
        if (mTab==null||mTab.callbackContext==null){
            return;
        }
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("latitude", location.getLatitude());
            map.put("longitude", location.getLongitude());
            map.put("address",location.getAddress().city+location.getAddress().district+location.getAddress().street);
            map.put("city",location.getCity());
            JSONObject obj = new JSONObject(map);


            JSONObject obj2 = new JSONObject();
            obj2.put("param", obj);
            obj2.put("command", 3);

            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, obj2);
            mPlugin.setKeepCallback(true);
            mTab.callbackContext.sendPluginResult(mPlugin);
        } catch (Exception e) {
            e.printStackTrace();
            MLogUtil.e("发送异常");
        }
    }

    public static void getPark(double latitude,double longitude,Tab mTab,int type){
        getPark(latitude,longitude,mTab,type,distance);
    }

    /**
     * Stores every argument in the static fields before checking the tab, so even an unsent search
     * becomes the basis for later calls. It then sends command 1 with the full search, followed by
     * command 7 with the type alone. For example, after a search at 10.0, 20.0 with the default
     * radius, getPark(3) sends
     * {"command":1,"param":{"distance":2.0,"latitude":10.0,"longitude":20.0,"parkingLotType":3}}
     * and then {"command":7,"param":3}.
     */
    public static void getPark(double latitude,double longitude,Tab mTab,int type,double distance){
        EventUtil.distance=distance;
        typeAll=type;
        tab=mTab;
        lat=latitude;
        lng=longitude;
        if (mTab==null||mTab.callbackContext==null){
            return;
        }
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("distance", distance);
            map.put("latitude", latitude);
            map.put("longitude", longitude);
            map.put("parkingLotType", type);
            JSONObject obj = new JSONObject(map);


            JSONObject obj2 = new JSONObject();
            obj2.put("param", obj);
            obj2.put("command", 1);

            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, obj2);
            mPlugin.setKeepCallback(true);
            mTab.callbackContext.sendPluginResult(mPlugin);
        } catch (Exception e) {
            e.printStackTrace();
            MLogUtil.e("发送异常");
        }
        // A separate try, so a failure while sending command 1 still lets command 7 go out.
        try {
            JSONObject obj2 = new JSONObject();
            obj2.put("param", type);
            obj2.put("command", 7);

            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, obj2);
            mPlugin.setKeepCallback(true);
            mTab.callbackContext.sendPluginResult(mPlugin);
        } catch (Exception e) {
            e.printStackTrace();
            MLogUtil.e("发送异常");
        }
    }

}
