/*
 * Robolectric tests of each MapUtils plug-in action on the launcher's map screen. Each test starts
 * `MainActivity`, usually via `startAt` so the device has a known GPS fix, then runs actions
 * through `exec`, or through `plugin(...).execute` when the activity must stay half-started.
 * Results are checked in three places: the `PluginResult`s in the returned `Page`, the overlays
 * and views of the Baidu map, and the intents started. `started` skips unrelated intents, such as
 * permission requests, so navigation and panorama launches can be found in order.
 */
package com.selveza.chongqingwitparking;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.evrera.uaandroid.aty.BNDemoMainActivity;
import com.evrera.uaandroid.aty.PanoramaAty;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** The MapUtils plug-in's actions on the launcher's map screen. */
public class MapUtilsTest extends AppTestCase {
    /**
     * Two page lots, p1 "甲" and p2 "乙", with neither flag set and a total of 2. The
     * `changgeMapCenter` tests select p1 from this list.
     */
    private static final String LOTS = "[{\"list\":[{\"id\":\"p1\",\"name\":\"甲\",\"latitude\":36.07,"
            + "\"longitude\":120.38},{\"id\":\"p2\",\"name\":\"乙\",\"latitude\":36.08,\"longitude\":120.39}],"
            + "\"chargeParkingLotNum\":0,\"shareParkingLotNum\":0,\"totalParkingLotNum\":2}]";
    private static final JSONArray NONE = new JSONArray();
    /**
     * `PluginResult.getStatus` returns an int, so the expected statuses are enum ordinals.
     */
    private static final int OK = PluginResult.Status.OK.ordinal(), ERROR = PluginResult.Status.ERROR.ordinal();

    private static LocationManager locationManager() {
        return (LocationManager) getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The launcher started on a device whose last GPS fix is at (lat, lng). */
    private static MainActivity startAt(double lat, double lng) {
        // Set before `start` so the activity's location client finds the fix when it starts.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return start(MainActivity.class);
    }

    private static MainActivity startWithMap() throws Exception {
        // The fix at (36.06, 120.37) is also the navigation start that `assertNavigationTo`
        // expects.
        MainActivity activity = startAt(36.06, 120.37);
        exec(activity, "MapUtils", "showBMMap", NONE);
        return activity;
    }

    private static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    /** What the map draws: each marker's title, or the kind of any other overlay. */
    private static List<String> overlays(Activity activity) {
        List<String> drawn = new ArrayList<>();
        for (Overlay overlay : map(activity).getOverlays()) {
            // Markers are named by title and every other overlay by its class's simple name, such
            // as "Polyline" in the route test.
            drawn.add(overlay instanceof Marker ? ((Marker) overlay).getTitle() : overlay.getClass().getSimpleName());
        }
        return drawn;
    }

    /** The bottom bar that shows the chosen lot. */
    private static View bottomBar(Activity activity) {
        Object root = activity.findViewById(R.id.baidu_main_content).getParent();
        View view = activity.findViewById(R.id.ll_main_commont);
        while (view.getParent() != root) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The next activity of this type started (others, e.g. permission requests, skipped). */
    private static Intent started(Activity activity, Class<?> type) {
        Intent intent;
        do {
            // Drops intents until one names `type`. Intents without a component compare as a null
            // name and are always skipped. Returns null once the queue is empty.
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !type.getName().equals(intent.getComponent() == null ? null
                : intent.getComponent().getClassName()));
        return intent;
    }

    private static JSONArray args(String json) throws Exception {
        return new JSONArray(json);
    }

    private static void assertNear(double expected, double actual) {
        // A tolerance of 1e-5 degrees is about a metre, so small float noise in stored coordinates
        // passes.
        assertEquals(expected, actual, 1e-5);
    }

    @Test
    public void coolMethodEchoesTheMessageAndRefusesAnEmptyOne() throws Exception {
        MainActivity activity = start(MainActivity.class);
        PluginResult echo = exec(activity, "MapUtils", "coolMethod", args("[\"你好\"]")).last();
        assertEquals(OK, echo.getStatus());
        assertEquals("你好", echo.getStrMessage());
        // An empty message must be refused with ERROR, not echoed.
        assertEquals(ERROR, exec(activity, "MapUtils", "coolMethod", args("[\"\"]")).last().getStatus());
    }

    @Test
    public void showBMMapShowsTheMapInTheChosenCityAndAsksThePageForLots() throws Exception {
        MainActivity activity = startAt(36.06, 120.37);
        Page page = exec(activity, "MapUtils", "showBMMap",
                args("[{\"type\":0,\"city\":\"青岛\",\"data\":{\"latitude\":36.07,\"longitude\":120.38}}]"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.con).getVisibility());
        TextView city = (TextView) activity.findViewById(R.id.tv_head_city);
        assertTrue(city.isShown());
        assertEquals("青岛", city.getText().toString());
        // The chosen city is saved under "selectCityName" in the private "config" preferences.
        assertEquals("青岛", activity.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("selectCityName", null));
        // The first message is the lot request. It uses the "data" point rather than the device
        // fix and asks for category 0.
        JSONObject query = new JSONObject(page.results.get(0).getMessage());
        assertEquals(1, query.getInt("command"));
        assertNear(36.07, query.getJSONObject("param").getDouble("latitude"));
        assertNear(120.38, query.getJSONObject("param").getDouble("longitude"));
        assertEquals(0, query.getJSONObject("param").getInt("parkingLotType"));
    }

    @Test
    public void thePagesOwnCallsOnDevicereadyShowTheMap() throws Exception {
        MainActivity activity = startAt(36.06, 120.37);
        Scanner page = new Scanner(getApplication().getAssets().open("www/index.html"), "UTF-8").useDelimiter("\\A");
        // Each call must sit on one line, since "." does not match a newline. A greedy `.*` also
        // joins two calls written on the same line into one.
        Matcher call = Pattern.compile("cordova\\.exec\\(null, null, '(\\w+)', '(\\w+)', (\\[.*\\])\\)").matcher(page.next());
        int calls = 0;
        for (; call.find(); calls++) {
            exec(activity, call.group(1), call.group(2), args(call.group(3)));
        }
        // The page must make exactly two such calls. Replaying them must show the map just as the
        // page does on deviceready.
        assertEquals(2, calls);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.con).getVisibility());
        assertTrue(activity.findViewById(R.id.tv_head_city).isShown());
    }

    @Test
    public void showBMMapBeforeTheFirstFixCentresOnTheDefaultInEachVariant() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(MainActivity.class,
                com.selveza.parkofmunicipalqingdao.MainActivity.class, com.evrera.uaandroid.MainActivity.class)) {
            // Only `create()` is called, so the activity never reaches the steps that deliver its
            // first fix.
            Activity activity = Robolectric.buildActivity(type).create().get(); // its first fix is still on the way
            appView(activity).stopLoading(); // the page counts as loaded, as in start()
            activity.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("selectCityName", "重庆").commit();
            // Each call gets a fresh `Page`, so any answers are thrown away. The checks look only
            // at the map and the log.
            plugin(activity, "MapUtils").execute("showBMMap", NONE, new Page());
            // the saved city asks for the device's own location, which is not there yet
            plugin(activity, "MapUtils").execute("showBMMap",
                    args("[{\"type\":0,\"city\":\"重庆\",\"data\":{\"latitude\":29.56,\"longitude\":106.55}}]"), new Page());
            assertEquals(type.getName(), View.VISIBLE, activity.findViewById(R.id.con).getVisibility());
            // With no fix yet the map must fall back to its fixed default centre (39.914714,
            // 116.404844) instead of the data point or the saved city.
            assertNear(39.914714, map(activity).getMapStatus().target.latitude);
            assertNear(116.404844, map(activity).getMapStatus().target.longitude);
        }
        // Nothing may be logged under the tag "Event" across all three variants.
        assertEquals(Collections.emptyList(), ShadowLog.getLogsForTag("Event"));
    }

    @Test
    public void hiddenBMMapHidesTheMap() throws Exception {
        MainActivity activity = startWithMap();
        // `hiddenBMMap` answers nothing and makes the map INVISIBLE, which also hides the header
        // city.
        assertTrue(exec(activity, "MapUtils", "hiddenBMMap", NONE).results.isEmpty());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.con).getVisibility());
        assertFalse(activity.findViewById(R.id.tv_head_city).isShown());
    }

    @Test
    public void bmPoiSearchAnswersThePlacesFoundInTheCity() throws Exception {
        Address address = new Address(Locale.CHINA);
        address.setLatitude(36.06);
        address.setLongitude(120.38);
        address.setFeatureName("五四广场");
        address.setAddressLine(0, "香港中路0号");
        address.setLocality("青岛");
        // The Geocoder's only answer is this address. The search result must carry its name, first
        // address line, locality and coordinates, plus a "uid".
        shadowOf(SDKInitializer.geocoder()).setFromLocation(Collections.singletonList(address));
        MainActivity activity = start(MainActivity.class);
        Page page = exec(activity, "MapUtils", "BMPoiSearch", args("[{\"keyWord\":\"五四广场\",\"city\":\"青岛\"}]"));
        assertEquals(OK, page.last().getStatus());
        JSONObject place = new JSONArray(page.last().getMessage()).getJSONObject(0);
        assertEquals("五四广场", place.getString("name"));
        assertEquals("香港中路0号", place.getString("address"));
        assertEquals("青岛", place.getString("city"));
        assertNear(36.06, place.getDouble("latitude"));
        assertNear(120.38, place.getDouble("longitude"));
        assertTrue(place.has("uid"));
    }

    @Test
    public void bmPoiSearchThatFindsNothingAnswersAnError() throws Exception {
        MainActivity activity = start(MainActivity.class);
        // With nothing fed to the Geocoder, the search must answer ERROR with the text
        // "RESULT_NOT_FOUND".
        Page page = exec(activity, "MapUtils", "BMPoiSearch", args("[{\"keyWord\":\"无此地\",\"city\":\"青岛\"}]"));
        assertEquals(ERROR, page.last().getStatus());
        assertEquals("RESULT_NOT_FOUND", page.last().getStrMessage());
    }

    @Test
    public void changgeMapCenterCentresTheMapAndSelectsTheLot() throws Exception {
        MainActivity activity = startWithMap();
        exec(activity, "MapUtils", "changgeMapCenter",
                args("[{\"latitude\":36.07,\"longitude\":120.38,\"id\":\"p1\",\"ifChargingPile\":1}]"));
        assertNear(36.07, map(activity).getMapStatus().target.latitude);
        assertNear(120.38, map(activity).getMapStatus().target.longitude);
        // `placePin` answers nothing, and the selection is made while the pins are placed.
        assertTrue(exec(activity, "MapUtils", "placePin", args(LOTS)).results.isEmpty());
        assertTrue(bottomBar(activity).isShown());
        assertEquals("甲", ((TextView) bottomBar(activity).findViewById(R.id.tv_park_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_list).getVisibility());
    }

    @Test
    public void changgeMapCenterToAPlainSearchResultSelectsNoLot() throws Exception {
        MainActivity activity = startWithMap();
        // no "ifChargingPile": a plain place found by search, so its id selects nothing
        exec(activity, "MapUtils", "changgeMapCenter", args("[{\"latitude\":36.07,\"longitude\":120.38,\"id\":\"p1\"}]"));
        exec(activity, "MapUtils", "placePin", args(LOTS));
        assertFalse(bottomBar(activity).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_list).getVisibility());
    }

    private static void assertNavigationTo(Activity activity, double endLat, double endLng) {
        Intent intent = started(activity, BNDemoMainActivity.class);
        assertNotNull(intent);
        // Navigation must start from the device fix set by `startAt`, not from the map centre.
        assertNear(36.06, intent.getDoubleExtra("startLat", 0));
        assertNear(120.37, intent.getDoubleExtra("startLng", 0));
        assertNear(endLat, intent.getDoubleExtra("endLat", 0));
        assertNear(endLng, intent.getDoubleExtra("endLng", 0));
    }

    @Test
    public void bmNavigationWithStorageGrantedStartsNavigationFromTheDevice() throws Exception {
        shadowOf(getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = startAt(36.06, 120.37);
        exec(activity, "MapUtils", "BMNavigation", args("[{\"latitude\":36.1,\"longitude\":120.4}]"));
        assertNavigationTo(activity, 36.1, 120.4);
    }

    @Test
    public void bmNavigationAsksForStorageFirstAndNavigatesOnceGranted() throws Exception {
        MainActivity activity = startAt(36.06, 120.37);
        exec(activity, "MapUtils", "BMNavigation", args("[{\"latitude\":36.1,\"longitude\":120.4}]"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without storage access the action asks for it with request code 200 and starts no
        // navigation yet.
        assertEquals(200, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(null, started(activity, BNDemoMainActivity.class));
        shadowOf(getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Robolectric does not deliver the answer itself, so the test grants in the shadow and
        // then calls the callback with every result granted.
        activity.onRequestPermissionsResult(200, request.requestedPermissions, granted);
        assertNavigationTo(activity, 36.1, 120.4);
    }

    @Test
    public void bmPanoramicMapOpensThePanoramaAtThePoint() throws Exception {
        MainActivity activity = start(MainActivity.class);
        exec(activity, "MapUtils", "BMPanoramicMap", args("[{\"latitude\":36.07,\"longitude\":120.38}]"));
        Intent intent = started(activity, PanoramaAty.class);
        // The panorama gets the point as the extras "lat" and "lng".
        assertNear(36.07, intent.getDoubleExtra("lat", 0));
        assertNear(120.38, intent.getDoubleExtra("lng", 0));
    }

    @Test
    public void isOpenGPSAnswersOneForAGpsFixAndZeroWithLocationOff() throws Exception {
        MainActivity activity = startAt(36.06, 120.37);
        PluginResult answer = exec(activity, "MapUtils", "isOpenGPS", NONE).last();
        // A null answer becomes null, so a missing reply fails the comparison instead of throwing.
        assertEquals("1", answer == null ? null : answer.getMessage());
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both the GPS and network providers off the answer becomes "0".
        assertEquals("0", exec(activity, "MapUtils", "isOpenGPS", NONE).last().getMessage());
    }

    @Test
    public void pathPlanningDrawsTheRouteFromTheDeviceAndClosePathPlanningRemovesIt() throws Exception {
        MainActivity activity = startWithMap();
        assertTrue(exec(activity, "MapUtils", "pathPlanning", args("[{\"lat\":36.1,\"lng\":120.4}]")).results.isEmpty());
        assertTrue(overlays(activity).contains("Polyline"));
        // The route must be drawn as a `Polyline` with two markers titled "wu", while
        // `rl_map_other` is hidden. Neither action answers the page.
        assertEquals(2, Collections.frequency(overlays(activity), "wu"));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_map_other).getVisibility());
        assertTrue(exec(activity, "MapUtils", "closePathPlanning", NONE).results.isEmpty());
        // Closing removes the line and both "wu" markers and shows `rl_map_other` again.
        assertFalse(overlays(activity).contains("Polyline"));
        assertFalse(overlays(activity).contains("wu"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_map_other).getVisibility());
    }
}
