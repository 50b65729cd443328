/*
 * Bridges map actions from the web layer to native map screens: most actions turn their JSON
 * arguments into event objects such as Tab, CityEvent, PlaceApin, NaviEvent and RouteEvent, posted
 * on the default EventBus for other components to act on, often passing the callback along rather
 * than answering it here. Search and panorama call helper classes directly. The GPS check is a
 * two-step flow: isOpen reads the location providers and, if one is on, registers this plugin and
 * posts StartLBS; the next BDLocationLBS event answers the stored callback with 1 or 0 and
 * unregisters. The selected city name is kept in shared preferences across calls.
 */
package com.cydevel.MapUtils;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.evrera.uaandroid.bean.event.BDLocationLBS;
import com.evrera.uaandroid.bean.event.ButtomEvent;
import com.evrera.uaandroid.bean.event.CityEvent;
import com.evrera.uaandroid.bean.event.NaviEvent;
import com.evrera.uaandroid.bean.event.PlaceApin;
import com.evrera.uaandroid.bean.event.RouteEvent;
import com.evrera.uaandroid.bean.event.StartLBS;
import com.evrera.uaandroid.bean.event.Tab;
import com.evrera.uaandroid.bean.res.Res_ParkingLot;
import com.evrera.uaandroid.util.BaiduPanoUtil;
import com.evrera.uaandroid.util.BaiduSearch;
import com.evrera.uaandroid.util.LBSUtil;
import com.evrera.uaandroid.util.MLogUtil;
import com.evrera.uaandroid.util.SharedPreferenceUtil;
import com.ypy.eventbus.EventBus;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapUtils extends CordovaPlugin {
    /**
     * Created in initialize and reused by every BMPoiSearch call.
     */
    private BaiduSearch mBaiduSearch;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        mBaiduSearch = new BaiduSearch();
    }

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        MLogUtil.e("action=" + action);
        MLogUtil.e("args=" + args.toString());
        if (action.equals("coolMethod")) {
            String message = args.getString(0);
            this.coolMethod(message, callbackContext);
            return true;
        }
        if (action.equals("showBMMap")) {
            // With no arguments the map is only shown with useLatLng 0, and the saved city and
            // CityEvent are left untouched.
            if (args == null || args.length() == 0) {
                Tab tabshow = new Tab(true, callbackContext);
                tabshow.useLatLng = 0;
                EventBus.getDefault().post(tabshow);
            } else {
                // Posted ahead of the Tab event built below.
                EventBus.getDefault().post(new ButtomEvent(callbackContext));
                Tab tabshow = new Tab(true, callbackContext, args.getJSONObject(0).getInt("type"));
                tabshow.useLatLng = 0;
                // data is optional: without it the tab keeps useLatLng 0 and no coordinates.
                JSONObject data = args.getJSONObject(0).optJSONObject("data");
                if (data != null) {
                    tabshow.lat = (float) data.getDouble("latitude");
                    tabshow.lng = (float) data.getDouble("longitude");
                    // useLatLng ends as 2 unless the city matches the saved selection, where it
                    // becomes 1; for example with A saved, a request for A with data gives 1,
                    // while a request for B gives 2 with changeCity set.
                    tabshow.useLatLng = 2;
                    if (args.getJSONObject(0).getString("city").equals(SharedPreferenceUtil.getSharedPreString(cordova.getActivity(), "selectCityName"))) {
                        Log.e("console", "1");
                        tabshow.useLatLng = 1;
                    } else {
                        // When the requested city is the city of the last located position, the
                        // passed coordinates are replaced by that located position.
                        if (args.getJSONObject(0).getString("city").equals(LBSUtil.getBDLocation().getCity())) {
                            Log.e("console", "2");
                            tabshow.lat = (float) LBSUtil.getBDLocation().getLatitude();
                            tabshow.lng = (float) LBSUtil.getBDLocation().getLongitude();
                            tabshow.changeCity = true;
                        } else {
                            Log.e("console", "3");
                            tabshow.changeCity = true;
                        }
                    }
                }
                // The comparison above reads the previously saved city, so the save must come
                // after it; the CityEvent and the save happen whether or not data was given.
                EventBus.getDefault().post(new CityEvent(args.getJSONObject(0).getString("city")));

                SharedPreferenceUtil.saveSharedPreString(cordova.getActivity(), "selectCityName", args.getJSONObject(0).getString("city"));
                EventBus.getDefault().post(tabshow);
            }
            return true;
        }

        if (action.equals("hiddenBMMap")) {
            Tab tabhide = new Tab(false);
            EventBus.getDefault().post(tabhide);
            return true;
        }


        if (action.equals("placePin")) {
            // args[0] must hold list plus three integer counts; the list is converted through its
            // JSON text into Res_ParkingLot objects, and a missing key throws JSONException.
            JSONArray jsonList = args.getJSONObject(0).getJSONArray("list");
            MLogUtil.e("" + jsonList.toString());
            List<Res_ParkingLot> list = JSON.parseArray(jsonList.toString(), Res_ParkingLot.class);
            EventBus.getDefault().post(new PlaceApin(list,
                    args.getJSONObject(0).getInt("chargeParkingLotNum"),
                    args.getJSONObject(0).getInt("shareParkingLotNum"),
                    args.getJSONObject(0).getInt("totalParkingLotNum")));
            return true;
        }

        if (action.equals("BMPoiSearch")) {
            //百度搜索
            JSONObject js = args.getJSONObject(0);
            MLogUtil.e(args.toString());
            // The search helper receives the callback and is left to answer it.
            mBaiduSearch.search(js.getString("keyWord"), js.getString("city"), callbackContext);
            return true;
        }

        if (action.equals("changgeMapCenter")) {
            // 参数
            JSONObject js = args.getJSONObject(0);
            MLogUtil.e(args.toString());
            Tab tabshow = new Tab(true, callbackContext);
            tabshow.thisLocation = false;
            tabshow.useLatLng = 2;
            tabshow.seach = true;
            // A missing or null ifChargingPile key picks _parkType 4; any present value, even
            // false, picks 6 and takes the lot id, which optString turns into an empty string when
            // absent.
            if (js.isNull("ifChargingPile")) {
                tabshow._parkType = 4;
            } else {
                tabshow._parkType = 6;
                tabshow.selectParkLotId = js.optString("id");
            }

            // Coordinates are narrowed from double to float, as in the other map actions.
            tabshow.lng = (float) js.getDouble("longitude");
            tabshow.lat = (float) js.getDouble("latitude");
            EventBus.getDefault().post(tabshow);
            return true;
        }


        if (action.equals("BMNavigation")) {
            //导航功能。
            JSONObject js = args.getJSONObject(0);
            MLogUtil.e(args);
            EventBus.getDefault().post(
                    new NaviEvent((float) js.getDouble("latitude"),
                            (float) js.getDouble("longitude")));
            return true;
        }

        if (action.equals("BMPanoramicMap")) {
            //全景。
            JSONObject js = args.getJSONObject(0);
            MLogUtil.e(args);
            // Opens the panorama straight away with the Activity rather than through an event.
            new BaiduPanoUtil().startPano(cordova.getActivity(),
                    new LatLng(
                            (float) js.getDouble("latitude"),
                            (float) js.getDouble("longitude")
                    ));
            return true;
        }

        if (action.equals("isOpenGPS")) {
            //判断是否打开GPS
            isOpenGPSCallbackContext = callbackContext;
            isOpen(cordova.getActivity());
            return true;
        }
        if (action.equals("pathPlanning")) {
            JSONObject js = args.getJSONObject(0);
            // Keys here are lat and lng, unlike latitude and longitude in the other actions; true
            // starts route planning, and closePathPlanning sends false with zero coordinates.
            EventBus.getDefault().post(new RouteEvent((float) js.getDouble("lat"), (float) js.getDouble("lng"), true));
            return true;
        }
        if (action.equals("closePathPlanning")) {
            EventBus.getDefault().post(new RouteEvent(0, 0, false));
            return true;
        }
        return false;
    }

    private CallbackContext isOpenGPSCallbackContext;

    /**
     * Called through EventBus only while isOpen keeps this plugin registered; answers 1 for a GPS
     * or network fix and 0 for no location or any other type, then clears the callback and
     * unregisters so later location events are ignored.
     */
    public void onEventMainThread(BDLocationLBS bdLocationLBS) {
        // Drops location events that arrive with no request pending.
        if (isOpenGPSCallbackContext == null) {
            return;
        }
        if (bdLocationLBS.bdLocation == null) {
            isOpenGPSCallbackContext.success(0);
        } else if (bdLocationLBS.bdLocation.getLocType() == BDLocation.TypeGpsLocation ||
                bdLocationLBS.bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
            isOpenGPSCallbackContext.success(1);
        } else {
            isOpenGPSCallbackContext.success(0);
        }
        isOpenGPSCallbackContext = null;
        EventBus.getDefault().unregister(this);
    }

    private void coolMethod(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * Either provider enabled is enough to start a location attempt; that answer comes back later
     * through the event handler, not through this return value.
     */
    public boolean isOpen(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络确定的位置
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            // Avoids a second registration when an earlier check is still waiting.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            EventBus.getDefault().post(new StartLBS());

        } else {
            // With both providers off the answer is 0 at once, and no event listener is set up.
            isOpenGPSCallbackContext.success(0);
        }

        return false;
    }
}
