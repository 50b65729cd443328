/*
 * Robolectric tests that drive the launcher's map screen the way its web page does, through the
 * AppUpdate and MapUtils plug-ins, and check the native views and the messages sent back to the
 * page. `open` starts `MainActivity` and calls `showBMMap`, keeping the returned `Page` in `map`
 * so that every later message to the page lands in `map.results`. `pins` then feeds lots through
 * `placePin`. Most tests must call `open` first because the helpers read the shared fields `a` and
 * `map`. The helpers find markers by title among the `BaiduMap` overlays and decode page messages
 * as JSON objects with a "command" and a "param".
 */
package com.selveza.chongqingwitparking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.evrera.uaandroid.aty.BNDemoMainActivity;
import com.evrera.uaandroid.util.SharedPreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapScreenTest extends AppTestCase {
    // the map centre without a device fix (MainActivity.initBaiduMap)
    private static final double LAT = 39.914714, LNG = 116.404844;

    /**
     * Set by `open`, or by `start` directly in tests that never show the map. Every view and
     * marker helper reads it.
     */
    private MainActivity a;
    /**
     * The callback `Page` of the `showBMMap` call, which collects every message the map later
     * sends to the page. Tests index into `map.results` by position, so adding or reordering
     * messages breaks those indices.
     */
    private Page map;

    @Test
    public void eachVariantWrapsTheWebViewAndHidesTheSplashWhenThePageHasLoaded() throws Exception {
        // All three launcher variants must share the same layout ids, so one loop checks each of
        // them.
        List<Class<? extends Activity>> variants = Arrays.asList(MainActivity.class,
                com.selveza.parkofmunicipalqingdao.MainActivity.class, com.evrera.uaandroid.MainActivity.class);
        for (Class<? extends Activity> type : variants) {
            Activity act = start(type);
            assertTrue(type.getName(), act.findViewById(R.id.map) instanceof MapView);
            for (int id : new int[]{R.id.rl_list, R.id.btn_head_city, R.id.ll_main_commont}) {
                assertNotNull(type.getName(), act.findViewById(id));
            }
            // The splash is taken to be the parent of the `R.id.city` view, not a view with its
            // own id.
            View splash = (View) act.findViewById(R.id.city).getParent();
            assertEquals(type.getName(), View.VISIBLE, splash.getVisibility());
            // Status 1 is the ordinal of `PluginResult.Status.OK`. Hiding the splash happens
            // later, which is why the next line polls.
            assertEquals(1, exec(act, "AppUpdate", "hideSplashScreen", new JSONArray()).last().getStatus());
            waitFor(() -> splash.getVisibility() == View.GONE);
            assertEquals(type.getName(), View.GONE, splash.getVisibility());
            assertEquals(type.getName(), View.VISIBLE, appView(act).getView().getVisibility());
        }
    }

    @Test
    public void placePinPutsTheLotsOnTheMapAndInTheListWithTheirCounts() throws Exception {
        open("重庆");
        // The arguments are total 100, charge 99 and share 0. Lot A has charge 1 and lot B has
        // share 1, so both are page lots and each gets a marker titled by its id.
        pins(100, 99, 0, lot("A", "解放碑停车场", 0.001, 0, 1), lot("B", "朝天门停车场", -0.001, 1, 0));
        assertEquals(Arrays.asList("A", "B"), lotMarkers());
        ListView list = (ListView) a.findViewById(R.id.parking_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("解放碑停车场", text(row, R.id.tv_park_name));
        // The price "5" is shown as "￥5" and the unit "小时" as "/小时".
        assertEquals("￥5", text(row, R.id.tv_parklot_money));
        assertEquals("/小时", text(row, R.id.tv_parklot_danwei));
        // A total of 100 is expected as "99+", a count of 99 stays "99", and the third label is
        // hidden when its count (share, 0 here) is zero.
        assertEquals("99+", text(a.getWindow().getDecorView(), R.id.tv_map_l1));
        assertEquals("99", text(a.getWindow().getDecorView(), R.id.tv_map_l2));
        assertEquals(View.GONE, a.findViewById(R.id.tv_map_l3).getVisibility());
    }

    @Test
    public void distanceChoiceAsksThePageAndNarrowsTheNearbySearchForBaiduPlaces() throws Exception {
        open("北京", place("近停车场", LAT + 0.0027, LNG), place("远停车场", LAT + 0.0063, LNG));
        a.findViewById(R.id.ll_head_center).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_head_distance).getVisibility());
        a.findViewById(R.id.km_500).performClick();
        // The lot request with the new radius is the next-to-last message, so one more message is
        // always sent after it.
        JSONObject ask = command(map, map.results.size() - 2);
        assertEquals(1, ask.getInt("command"));
        // 500 m travels to the page as 0.5, which suggests the page works in kilometres.
        assertEquals(0.5, ask.getJSONObject("param").getDouble("distance"), 0);
        assertEquals("500M,以内", text(a.getWindow().getDecorView(), R.id.tv_head_juli));
        assertEquals(View.GONE, a.findViewById(R.id.ll_head_distance).getVisibility());

        // After `placePin` the Baidu places are filtered by the chosen radius. Only "近停车场" (about
        // 300 m) survives next to lot A, and its marker title is the name followed by "@".
        pins(1, 0, 0, lot("A", "解放碑停车场", 0.001, 0, 0));
        List<String> markers = lotMarkers();
        assertEquals(2, markers.size());
        assertTrue(markers.get(1), markers.get(1).startsWith("近停车场@"));
        ListView list = (ListView) a.findViewById(R.id.parking_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("近停车场", text(row, R.id.tv_park_name));
        // A Baidu place is not a signed lot, so its unit field shows "尚未签约" instead of a price
        // unit.
        assertEquals("尚未签约", text(row, R.id.tv_parklot_danwei));
    }

    @Test
    public void markerTapShowsTheLotWhoseDetailAndShareButtonsReachThePage() throws Exception {
        open("重庆");
        // Lot A is shareable (share 1) and lot B is not (both flags 0). The share assertions below
        // depend on that difference.
        pins(2, 0, 1, lot("A", "解放碑停车场", 0.001, 1, 0), lot("B", "朝天门停车场", -0.001, 0, 0));
        tapMarker("A");
        assertEquals(View.VISIBLE, bar().getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_list).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_head_back).getVisibility());
        assertEquals("解放碑停车场", text(bar(), R.id.tv_park_name));
        assertEquals("￥5", text(bar(), R.id.tv_parklot_money));
        // The navigate button is hidden for page lots and shown only for Baidu places, as the
        // list-row test checks.
        assertEquals(View.GONE, bar().findViewById(R.id.ll_main_go).getVisibility());

        int before = map.results.size();
        bar().findViewById(R.id.ll_main_commont).performClick();
        // The detail button also closes the bar, so the marker is tapped again before the second
        // click.
        assertEquals(View.GONE, bar().getVisibility());
        tapMarker("A");
        bar().findViewById(R.id.ll_main_commont).performClick();
        assertEquals(before + 2, map.results.size());
        for (int i = before; i < before + 2; i++) {
            assertEquals(2, command(map, i).getInt("command"));
            assertEquals("A", command(map, i).getJSONObject("param").getString("id"));
        }

        tapMarker("B");
        bar().findViewById(R.id.ll_main_shared).performClick();
        // Sharing lot B (share 0) sends nothing and leaves the bar open. Only a shareable lot
        // produces command 6.
        assertEquals(before + 2, map.results.size());
        assertEquals(View.VISIBLE, bar().getVisibility());
        tapMarker("A");
        bar().findViewById(R.id.ll_main_shared).performClick();
        assertEquals(6, command(map, before + 2).getInt("command"));
        assertEquals("A", command(map, before + 2).getJSONObject("param").getString("id"));
    }

    @Test
    public void listRowOfABaiduPlaceShowsItAndNavigatesThereFromTheDeviceLocation() throws Exception {
        locate(29.5630, 106.5516);
        open("重庆", place("洪崖洞停车场", 29.5650, 106.5516));
        pins(1, 0, 0, lot("A", "解放碑停车场", 0.001, 0, 0));
        ListView list = (ListView) a.findViewById(R.id.parking_list);
        // Row 1 is the Baidu place, because the page's lot A comes first. `idle` runs the work the
        // click posts before the bar is inspected.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        idle();
        assertEquals(View.VISIBLE, bar().getVisibility());
        assertEquals("洪崖洞停车场", text(bar(), R.id.tv_park_name));
        assertEquals("尚未签约", text(bar(), R.id.tv_parklot_danwei));
        assertEquals(View.GONE, bar().findViewById(R.id.ll_main_commont).getVisibility());
        assertEquals(View.VISIBLE, bar().findViewById(R.id.ll_main_go).getVisibility());

        bar().findViewById(R.id.ll_main_go).performClick();
        // Navigation starts at the device fix set by `locate` and ends at the place's coordinates,
        // each compared to within 1e-9 degrees.
        Intent navi = shadowOf(a).getNextStartedActivity();
        assertEquals(BNDemoMainActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals(29.5630, navi.getDoubleExtra("startLat", 0), 1e-9);
        assertEquals(106.5516, navi.getDoubleExtra("startLng", 0), 1e-9);
        assertEquals(29.5650, navi.getDoubleExtra("endLat", 0), 1e-9);
        assertEquals(106.5516, navi.getDoubleExtra("endLng", 0), 1e-9);
    }

    @Test
    public void headerSearchAndCityAskThePage() throws Exception {
        open("重庆");
        a.findViewById(R.id.ll_head_right).performClick();
        // The search area sends command 4 and the city button sends command 5, each as the latest
        // message.
        assertEquals(4, command(map, map.results.size() - 1).getInt("command"));
        a.findViewById(R.id.btn_head_city).performClick();
        assertEquals(5, command(map, map.results.size() - 1).getInt("command"));
    }

    @Test
    public void mapButtonsToggleTrafficAndSatelliteAndAskForACategory() throws Exception {
        open("重庆");
        BaiduMap baiduMap = a.mapView.getMap();
        boolean traffic = baiduMap.isTrafficEnabled();
        a.findViewById(R.id.map01_ico).performClick();
        assertEquals(!traffic, baiduMap.isTrafficEnabled());
        a.findViewById(R.id.map01_ico).performClick();
        assertEquals(traffic, baiduMap.isTrafficEnabled());
        a.findViewById(R.id.map02_ico).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, baiduMap.getMapType());
        a.findViewById(R.id.map02_ico).performClick();
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, baiduMap.getMapType());

        // The array order defines the category. Button i must request `parkingLotType` i, so the
        // loop index doubles as the expected value.
        int[] buttons = {R.id.map03_ico, R.id.map04_ico, R.id.rl_map_l3};
        for (int type = 0; type < buttons.length; type++) {
            a.findViewById(buttons[type]).performClick();
            // As with the distance choice, the request is the next-to-last message.
            JSONObject ask = command(map, map.results.size() - 2);
            assertEquals(1, ask.getInt("command"));
            assertEquals(type, ask.getJSONObject("param").getInt("parkingLotType"));
        }
    }

    @Test
    public void locateMeRecentresOnTheDeviceAndAsksForItsLots() throws Exception {
        locate(29.5630, 106.5516);
        // The fix and the Geocoder place are both in 重庆, the shown city, so no city-switch dialog
        // may appear.
        open("重庆", place("解放碑", 29.5630, 106.5516));
        // Moving the map away first makes the recentring observable: without it the centre could
        // already equal the fix.
        a.mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(29.60, 106.60)));
        a.findViewById(R.id.iv_near_location).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        LatLng centre = a.mapView.getMap().getMapStatus().target;
        assertEquals(29.5630, centre.latitude, 1e-9);
        assertEquals(106.5516, centre.longitude, 1e-9);
        JSONObject ask = command(map, map.results.size() - 2);
        assertEquals(1, ask.getInt("command"));
        assertEquals(29.5630, ask.getJSONObject("param").getDouble("latitude"), 1e-9);
        assertEquals(106.5516, ask.getJSONObject("param").getDouble("longitude"), 1e-9);
    }

    @Test
    public void locateMeInAnotherCityOffersToSwitchToIt() throws Exception {
        locate(30.6570, 104.0660);
        // The Geocoder reports 成都 for the fix while the map shows 重庆. That mismatch is what brings
        // up the dialog.
        open("重庆", place("天府广场", 30.6570, 104.0660, "成都"));
        int before = map.results.size();
        a.findViewById(R.id.iv_near_location).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Nothing reaches the page until the user confirms.
        assertEquals(before, map.results.size());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        JSONObject change = command(map, map.results.size() - 1);
        assertEquals(3, change.getInt("command"));
        assertEquals("成都", change.getJSONObject("param").getString("city"));
        // After confirming, the lot request at index `before` comes first and the city change
        // (command 3) comes last. The new city is also saved under "selectCityName".
        assertEquals(1, command(map, before).getInt("command"));
        assertEquals("成都", SharedPreferenceUtil.getSharedPreString(a, "selectCityName"));
    }

    @Test
    public void listOpensToTheTopAndHeaderBackClosesIt() throws Exception {
        open("重庆");
        pins(2, 0, 0, lot("A", "解放碑停车场", 0.001, 0, 0), lot("B", "朝天门停车场", -0.001, 0, 0));
        View list = a.findViewById(R.id.rl_list);
        // The closed list is pushed down by a positive top margin. Opening animates the margin to
        // 0, so the test polls.
        int closed = top(list);
        assertTrue(closed > 0);
        a.findViewById(R.id.re_open_park).performClick();
        waitFor(() -> top(list) == 0 && a.findViewById(R.id.btn_head_back).getVisibility() == View.VISIBLE);
        assertEquals(0, top(list));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_head_back).getVisibility());
        a.findViewById(R.id.btn_head_back).performClick();
        // Closing animates too. 400 ms is enough for the margin to return to its closed value.
        runFor(400);
        assertEquals(closed, top(list));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_head_city).getVisibility());
    }

    @Test
    public void backKeyWhileALotShowsReturnsToTheList() throws Exception {
        open("重庆");
        pins(1, 0, 0, lot("A", "解放碑停车场", 0.001, 0, 0));
        tapMarker("A");
        // The key-down is consumed but changes nothing. Only the key-up, after its 400 ms
        // animation, closes the bar.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.VISIBLE, bar().getVisibility());
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        runFor(400);
        assertEquals(View.GONE, bar().getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_list).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_head_back).getVisibility());
        // Back from a shown lot returns to the list rather than finishing the activity.
        assertFalse(a.isFinishing());
    }

    @Test
    public void snapshotOfTheMapIsShownUntilDismissed() throws Exception {
        open("重庆");
        final Bitmap[] got = new Bitmap[1];
        // The callback has already run by the next line, so the snapshot is delivered
        // synchronously here.
        a.snapshot(bitmap -> got[0] = bitmap);
        assertNotNull(got[0]);
        assertEquals(View.VISIBLE, a.baidu_snapshot.getVisibility());
        assertSame(got[0], ((BitmapDrawable) a.baidu_snapshot.getBackground()).getBitmap());
        a.dismissbaidu_snapshot();
        // Dismissing makes the snapshot INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, a.baidu_snapshot.getVisibility());
    }

    @Test
    public void pageChangesTheCentreIcon() throws Exception {
        a = start(MainActivity.class);
        // `changeCenterImage` sends no answer, and argument 2 selects drawable `hd2`.
        assertTrue(exec(a, "AppUpdate", "changeCenterImage", new JSONArray().put(2)).results.isEmpty());
        assertEquals(R.drawable.hd2, shadowOf(a.findViewById(R.id.buttom_img).getBackground()).getCreatedFromResId());
    }

    @Test
    public void pageClearsTheWebCache() throws Exception {
        a = start(MainActivity.class);
        // `clearWeb` answers nothing but must clear both the cache and the history of the page's
        // `WebView`.
        assertTrue(exec(a, "AppUpdate", "clearWeb", new JSONArray()).results.isEmpty());
        WebView web = (WebView) appView(a).getView();
        assertTrue(shadowOf(web).wasClearCacheCalled());
        assertTrue(shadowOf(web).wasClearHistoryCalled());
    }

    /** Lets worker threads and the main looper run until done holds (at most 3 s; the caller asserts). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 30 steps of 100 ms and stops early as soon as `done` holds. It never fails by
        // itself, so the caller's next assertion reports a timeout.
        for (int t = 0; t < 3000 && !done.getAsBoolean(); t += 100) {
            runFor(100);
        }
    }

    /** Starts the launcher (after feeding the Geocoder the places) and shows the map for city. */
    private void open(String city, Address... places) throws Exception {
        // Without places the Geocoder keeps whatever answers it already had. With places, the
        // given list becomes its answer.
        if (places.length > 0) {
            shadowOf(SDKInitializer.geocoder()).setFromLocation(new ArrayList<>(Arrays.asList(places)));
        }
        a = start(MainActivity.class);
        // Type 0 with a city shows the map there. Most tests read the page messages from the
        // returned `Page`.
        map = exec(a, "MapUtils", "showBMMap", new JSONArray().put(new JSONObject().put("type", 0).put("city", city)));
    }

    private void pins(int total, int charge, int share, JSONObject... lots) throws Exception {
        exec(a, "MapUtils", "placePin", new JSONArray().put(new JSONObject().put("list", new JSONArray(Arrays.asList(lots)))
                .put("chargeParkingLotNum", charge).put("shareParkingLotNum", share).put("totalParkingLotNum", total)));
        // Gives the main looper 400 ms so the posted marker and list updates land before any
        // assertion.
        runFor(400);
    }

    /** A lot of the page, dLat north of the map centre. */
    private static JSONObject lot(String id, String name, double dLat, int share, int charge) throws Exception {
        // Every lot costs "5" per "小时", has 7 free spaces, and its address is its name plus "路".
        // Only the id, name, offset and the two flags vary.
        return new JSONObject().put("id", id).put("name", name).put("latitude", LAT + dLat).put("longitude", LNG)
                .put("isShareParkingLot", share).put("isChargeParkingLot", charge).put("price", "5")
                .put("unitPrice", "小时").put("parkingLotAddress", name + "路").put("freeSpaceNum", 7);
    }

    private static Address place(String name, double lat, double lng) {
        // Places default to the city 重庆, the city the tests usually open.
        return place(name, lat, lng, "重庆");
    }

    private static Address place(String name, double lat, double lng, String city) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName(name);
        address.setAddressLine(0, name + "1号");
        address.setLocality(city);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    /** The device's last GPS fix (before the activity starts: its location client reads it then). */
    private static void locate(double lat, double lng) {
        // Must run before `open` or `start`, since the activity's location client reads the fix
        // while starting. The fix time is set to now.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Titles of the lot markers (not the own-location or selected-place markers). */
    private List<String> lotMarkers() {
        List<String> titles = new ArrayList<>();
        // Every overlay is cast to `Marker`, so this only works while the map draws markers alone.
        // Markers named "我的位置" and "选择位置" are skipped.
        for (Overlay overlay : a.mapView.getMap().getOverlays()) {
            String title = ((Marker) overlay).getTitle();
            if (!"我的位置".equals(title) && !"选择位置".equals(title)) {
                titles.add(title);
            }
        }
        return titles;
    }

    private void tapMarker(String id) {
        for (Overlay overlay : a.mapView.getMap().getOverlays()) {
            // Taps the first marker whose title equals `id`, then idles so the selection shows. If
            // no marker has that title it throws.
            if (id.equals(((Marker) overlay).getTitle())) {
                a.mapView.getMap().performMarkerClick((Marker) overlay);
                idle();
                return;
            }
        }
        throw new AssertionError("no marker " + id);
    }

    /** The bottom bar (include_main_buttom). */
    private View bar() {
        // Climbs from the detail button until the view's parent is the parent of
        // `baidu_main_content`. That ancestor is the whole bottom bar, a sibling of the map
        // content.
        View view = a.findViewById(R.id.ll_main_commont);
        ViewParent root = a.baidu_main_content.getParent();
        while (view.getParent() != root) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static JSONObject command(Page page, int index) throws Exception {
        // Each message to the page is a JSON object with an int "command" and a "param" object.
        return new JSONObject(page.results.get(index).getMessage());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int top(View view) {
        // Assumes `rl_list` sits in a `RelativeLayout`; its top margin is how far the list is
        // pushed down.
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin;
    }
}
