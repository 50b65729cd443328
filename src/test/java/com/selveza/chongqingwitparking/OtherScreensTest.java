/*
 * Robolectric tests for the secondary screens and helper classes: the map screen, the place
 * picker, the splash screen, the two Cordova-hosted pages, annotation-based view binding, text,
 * location and push-data helpers, the loading dialog and image-loader options. Each test builds
 * its activity through Robolectric, either directly or through the inherited start helper. It then
 * drives the activity with clicks or simulated map taps and advances the main looper with idle or
 * idleFor, so that posted work and animations run before views, started intents and results are
 * checked. Screens that read location need the simulated GPS location pushed in before they are
 * created.
 */
package com.selveza.chongqingwitparking;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ypy.eventbus.EventBus;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.evrera.uaandroid.aty.BNDemoMainActivity;
import com.evrera.uaandroid.aty.BaiduMapAty;
import com.evrera.uaandroid.aty.BaiduSelectPositionAty;
import com.evrera.uaandroid.aty.CordovaBaseActivity;
import com.evrera.uaandroid.aty.IonicActivity;
import com.evrera.uaandroid.aty.PanoramaAty;
import com.evrera.uaandroid.aty.SplashScreenAty;
import com.evrera.uaandroid.bean.res.Res_Getui;
import com.evrera.uaandroid.bean.res.Res_ParkingLot;
import com.evrera.uaandroid.ioc.InitView;
import com.evrera.uaandroid.ioc.OnClick;
import com.evrera.uaandroid.ioc.ViewId;
import com.evrera.uaandroid.util.ImageLoaderConfig;
import com.evrera.uaandroid.util.LBSUtil;
import com.evrera.uaandroid.util.LoadingDialog;
import com.evrera.uaandroid.util.TextUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends AppTestCase, which supplies the start, idle, exec, appView and plugin helpers used
 * below.
 */
public class OtherScreensTest extends AppTestCase {

    /** A screen bound with InitView; the first id of each @OnClick is not in its layout. */
    public static class Bound extends Activity {
        /**
         * No id is given, so the binder has to find the view from the field name; the test checks
         * this field is the same object as the view with id textView2.
         */
        @ViewId
        TextView textView2;
        /**
         * An explicit id binds button2 to a field whose name does not match it.
         */
        @ViewId(id = R.id.button2)
        Button pay;
        /**
         * Records which handler ran, in order, so one string comparison checks both the routing
         * and the order of clicks.
         */
        final List<String> clicks = new ArrayList<>();

        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            // The layout must be in place before binding, because both InitView calls look views
            // up in it.
            setContentView(R.layout.activity_main);
            InitView.InitAtyView(this);
            // Runs after view binding; each @OnClick below lists an id that is not in
            // activity_main first, and the test checks that the later ids are still wired.
            InitView.InitOnclick(this);
        }

        @OnClick({R.id.tv_select_ok, R.id.button3})
        public void three(View v) {
            clicks.add("3");
        }

        @OnClick({R.id.doahang, R.id.button4, R.id.button5})
        public void fourFive(View v) {
            // Only button4 maps to "4"; any other id reaching this handler, button5 in the test,
            // records "5".
            clicks.add(v.getId() == R.id.button4 ? "4" : "5");
        }
    }

    /**
     * Grants both location permissions, then pushes a GPS location with bearing 45 and the current
     * time into the shadow LocationManager, so screens created afterwards can read it.
     */
    private static void fix(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setBearing(45);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
    }

    @Test
    public void baiduMapAtyFollowsTheLocationAndStartsRouteAndPanorama() throws Exception {
        // Called before setup so the map screen already has this location when it is created.
        fix(36.07, 120.38);
        ActivityController<BaiduMapAty> screen = Robolectric.buildActivity(BaiduMapAty.class).setup();
        BaiduMapAty a = screen.get();
        // Lets posted location callbacks run before the map status is read; without this the
        // target may not have moved yet.
        idle();
        BaiduMap map = ((MapView) a.findViewById(R.id.map)).getMap();
        assertEquals(36.07, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(120.38, map.getMapStatus().target.longitude, 1e-9);
        // The first overlay is expected to be the marker for the user's own position, carrying the
        // title shown here.
        assertEquals("我的位置", ((Marker) map.getOverlays().get(0)).getTitle());

        // The route button uses fixed start and end coordinates, not the simulated location at
        // 36.07, 120.38; a delta of 0 demands the exact doubles.
        a.findViewById(R.id.doahang).performClick();
        Intent route = shadowOf(a).getNextStartedActivity();
        assertEquals(BNDemoMainActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(36.101678, route.getDoubleExtra("startLat", 0), 0);
        assertEquals(120.379810, route.getDoubleExtra("startLng", 0), 0);
        assertEquals(36.226621, route.getDoubleExtra("endLat", 0), 0);
        assertEquals(120.416604, route.getDoubleExtra("endLng", 0), 0);

        // The panorama button passes its own fixed point, 36.105148, 120.410208, as lat and lng.
        a.findViewById(R.id.quanjing).performClick();
        Intent pano = shadowOf(a).getNextStartedActivity();
        assertEquals(PanoramaAty.class.getName(), pano.getComponent().getClassName());
        assertEquals(36.105148, pano.getDoubleExtra("lat", 0), 0);
        assertEquals(120.410208, pano.getDoubleExtra("lng", 0), 0);

        View sheet = a.findViewById(R.id.park_message);
        // The park_message sheet must not start at y = 300, or the later check would pass without
        // any animation.
        assertNotEquals(300f, sheet.getY(), 0.5f);
        sheet.performClick();
        // Advances the looper clock by 1600 ms so the click-triggered animation finishes and the
        // sheet ends at y = 300, within half a pixel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(300f, sheet.getY(), 0.5f);

        // Drives the full teardown; destroy has to unregister the screen from the com.ypy EventBus
        // and clear every map overlay.
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(a));
        assertTrue(map.getOverlays().isEmpty());
    }

    /** The place picker, opened after the main screen has a fix; the geocoder answers with place. */
    private static BaiduSelectPositionAty selectPosition(Address place) {
        fix(29.56, 106.55);
        start(MainActivity.class);
        // Set before the picker starts, so every reverse lookup answers with place until a test
        // replaces the answer.
        shadowOf(SDKInitializer.geocoder()).setFromLocation(Collections.singletonList(place));
        return start(BaiduSelectPositionAty.class);
    }

    @Test
    public void selectPositionShowsThePickedPlace() throws Exception {
        Address place = new Address(Locale.CHINA);
        place.setLatitude(29.57);
        place.setLongitude(106.56);
        place.setAddressLine(0, "重庆市渝中区解放碑");
        place.setFeatureName("解放碑停车场");
        BaiduSelectPositionAty a = selectPosition(place);
        assertEquals(29.56, LBSUtil.getBDLocation().getLatitude(), 1e-9);
        MapView map = a.findViewById(R.id.map);
        // The picker is expected to switch on the traffic layer and open at zoom 16.
        assertTrue(map.getMap().isTrafficEnabled());
        assertEquals(16f, map.getMap().getMapStatus().zoom, 0);

        map.getMap().performMapClick(new LatLng(29.57, 106.56));
        idle();
        assertEquals("重庆市渝中区解放碑", ((TextView) a.findViewById(R.id.tv_select_address)).getText().toString());
        assertEquals("解放碑停车场", ((TextView) a.findViewById(R.id.tv_select_describe)).getText().toString());
        assertEquals(1, map.getMap().getOverlays().size());

        // With an empty geocoder answer, a second tap must leave the earlier texts and still show
        // exactly one overlay.
        shadowOf(SDKInitializer.geocoder()).setFromLocation(Collections.<Address>emptyList());
        map.getMap().performMapClick(new LatLng(29.58, 106.57));
        idle();
        assertEquals(1, map.getMap().getOverlays().size());
        assertEquals("重庆市渝中区解放碑", ((TextView) a.findViewById(R.id.tv_select_address)).getText().toString());

        a.findViewById(R.id.btn_base_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void selectPositionHandsThePickedPlaceBackOnOk() {
        // Only the address line is set, so the 29.57 and 106.56 in the result can only come from
        // the tapped LatLng, not from the Address.
        Address place = new Address(Locale.CHINA);
        place.setAddressLine(0, "重庆市渝中区解放碑");
        BaiduSelectPositionAty a = selectPosition(place);
        ((MapView) a.findViewById(R.id.map)).getMap().performMapClick(new LatLng(29.57, 106.56));
        idle();
        // The OK button finishes with RESULT_OK and puts latitude, longitude and address extras
        // into the result Intent.
        a.findViewById(R.id.tv_select_ok).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent picked = shadowOf(a).getResultIntent();
        assertEquals(29.57, picked.getDoubleExtra("latitude", 0), 0);
        assertEquals(106.56, picked.getDoubleExtra("longitude", 0), 0);
        assertEquals("重庆市渝中区解放碑", picked.getStringExtra("address"));
    }

    @Test
    public void splashScreenAnimatesCityCloudsAndCar() {
        SplashScreenAty a = start(SplashScreenAty.class);
        // City, clouds and car must each already carry an animation using a LinearInterpolator
        // once the screen has started.
        for (int id : new int[]{R.id.city, R.id.yun, R.id.car}) {
            assertNotNull(a.findViewById(id).getAnimation());
            assertTrue(a.findViewById(id).getAnimation().getInterpolator() instanceof LinearInterpolator);
        }
    }

    @Test
    public void ionicActivityLoadsThePageUnderTheMapOverlay() {
        IonicActivity a = start(IonicActivity.class);
        ViewGroup content = a.findViewById(R.id.baidu_main_content);
        // The Cordova web view must be placed inside baidu_main_content, as its first child, with
        // the overlay at index 1 drawn over it.
        View web = appView(a).getView();
        assertSame(content, web.getParent());
        assertEquals(2, content.getChildCount());
        ViewGroup.MarginLayoutParams overlay = (ViewGroup.MarginLayoutParams) content.getChildAt(1).getLayoutParams();
        // Worked margins: the overlay leaves 88 px at the top and 98 px at the bottom of the
        // content area.
        assertEquals(88, overlay.topMargin);
        assertEquals(98, overlay.bottomMargin);
        assertEquals("https://localhost/index.html", shadowOf((WebView) web).getLastLoadedUrl());
        assertNotNull(plugin(a, "ShareAndPayByThirdParty"));
    }

    @Test
    public void cordovaBaseActivityLoadsTheConfiguredPage() {
        CordovaBaseActivity a = start(CordovaBaseActivity.class);
        // launchUrl is read through ReflectionHelpers, and the page is then loaded explicitly with
        // idle so the WebView shadow records the URL.
        String launchUrl = ReflectionHelpers.getField(a, "launchUrl");
        assertEquals("https://localhost/index.html", launchUrl);
        a.loadUrl(launchUrl);
        idle();
        assertEquals(launchUrl, shadowOf((WebView) appView(a).getView()).getLastLoadedUrl());
        assertNotNull(plugin(a, "MapUtils"));
    }

    @Test
    public void initViewBindsViewsAndEveryClickPastAMissingId() {
        // setup runs onCreate, which is where Bound does all its binding.
        Bound a = Robolectric.buildActivity(Bound.class).setup().get();
        assertSame(a.findViewById(R.id.textView2), a.textView2);
        assertSame(a.findViewById(R.id.button2), a.pay);
        a.findViewById(R.id.button3).performClick();
        a.findViewById(R.id.button4).performClick();
        a.findViewById(R.id.button5).performClick();
        assertEquals("[3, 4, 5]", a.clicks.toString());
    }

    @Test
    public void textLocationAndPushUtilities() {
        // Worked cases: a 12-character id yields its last four characters, "1234"; the 3-character
        // "ABC" comes back unchanged; null gives null.
        assertEquals("1234", TextUtil.getParkId("ABCDEFGH1234"));
        assertEquals("ABC", TextUtil.getParkId("ABC"));
        assertNull(TextUtil.getParkId(null));
        // The second element has no name and still parses; malformed JSON makes getJsonList and
        // getData return null instead of throwing.
        List<Res_ParkingLot> lots = TextUtil.getJsonList(Res_ParkingLot.class, "[{\"id\":\"7\",\"name\":\"A\"},{\"id\":\"8\"}]");
        assertEquals(2, lots.size());
        assertEquals("A", lots.get(0).getName());
        assertNull(TextUtil.getJsonList(Res_ParkingLot.class, "[{oops"));
        assertNull(TextUtil.getData(Res_ParkingLot.class, "{oops"));
        // Worked example: the file name abcdefgh.png becomes abcdef/gh/abcdefgh.png; a path such
        // as a/b.png yields the empty string.
        assertEquals("abcdef/gh/abcdefgh.png", TextUtil.setUpOssPath("http://oss/x/abcdefgh.png"));
        assertEquals("", TextUtil.setUpOssPath("a/b.png"));

        // getDistance gives 0 for a null point and for a latitude of Double.MIN_VALUE.
        assertEquals(0, LBSUtil.getDistance(null, new LatLng(1, 1)), 0);
        assertEquals(0, LBSUtil.getDistance(new LatLng(Double.MIN_VALUE, 1), new LatLng(1, 1)), 0);
        // One degree of longitude on the equator is 2πR/360, and with R ≈ 6371 km that is about
        // 111195 m; the test allows 1 m either way.
        assertEquals(111195, LBSUtil.getDistance(new LatLng(0, 0), new LatLng(0, 1)), 1);
        assertEquals(0, LBSUtil.getDistance(new LatLng(44.23, 120), new LatLng(44.23, 120)), 0);

        // Each row pairs an actionEventKey with the one category flag expected to be true; "Other"
        // expects none.
        String[][] keys = {{"WelcomeNotify", "sys"}, {"TradeKey", "pay"}, {"UserArrearageKey", "pay"},
                {"ParkingExitKey", "park"}, {"Other", ""}};
        for (String[] k : keys) {
            Res_Getui g = TextUtil.getData(Res_Getui.class, "{\"actionEventKey\":\"" + k[0] + "\",\"content\":{}}");
            // The key is passed as the assertion message so a failure names the row.
            assertEquals(k[0], k[1].equals("sys"), g.isSysMsg());
            assertEquals(k[0], k[1].equals("pay"), g.isPayInfo());
            assertEquals(k[0], k[1].equals("park"), g.isParkingNotify());
        }
    }

    @Test
    public void loadingDialogDimsTheScreenShowsProgressAndRestores() {
        SplashScreenAty a = start(SplashScreenAty.class);
        LoadingDialog d = new LoadingDialog(a);
        // Showing the dialog dims the window to alpha 0.3, and dismiss restores it to 1.
        d.show(a.getWindow().getDecorView());
        assertTrue(d.isShowing());
        assertEquals(0.3f, a.getWindow().getAttributes().alpha, 0);
        d.update(40);
        // Runs any posted work before the progress bar inside the latest popup is read.
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(40, ((ProgressBar) popup.getContentView().findViewById(R.id.pb_progressbar)).getProgress());
        // Showing the dialog again replaces the popup: the old one closes while the dialog as a
        // whole still reports showing.
        d.show(a.getWindow().getDecorView());
        assertFalse(popup.isShowing());
        assertTrue(d.isShowing());
        d.dismiss();
        assertFalse(d.isShowing());
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0);
    }

    @Test
    public void imageLoaderOptionsRoundOrFadeAndCache() {
        DisplayImageOptions round = ImageLoaderConfig.getSquareImage();
        DisplayImageOptions plain = ImageLoaderConfig.getDefaultImage(R.drawable.img_loading);
        assertTrue(round.getDisplayer() instanceof RoundedBitmapDisplayer);
        assertTrue(ImageLoaderConfig.getCicleImage().getDisplayer() instanceof RoundedBitmapDisplayer);
        assertTrue(plain.getDisplayer() instanceof FadeInBitmapDisplayer);
        // Both the rounded and the fading options must cache in memory and on disk and set
        // placeholder images for loading, empty URI and failure.
        for (DisplayImageOptions o : new DisplayImageOptions[]{round, plain}) {
            assertTrue(o.isCacheInMemory());
            assertTrue(o.isCacheOnDisk());
            assertTrue(o.shouldShowImageOnLoading());
            assertTrue(o.shouldShowImageForEmptyUri());
            assertTrue(o.shouldShowImageOnFail());
        }
    }
}
