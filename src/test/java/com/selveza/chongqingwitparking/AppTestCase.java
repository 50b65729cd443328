/*
 * Gives every test the same starting point. resetStatics puts shared static fields back to their
 * start values. start builds an activity through its whole start-up and drains the main looper.
 * exec calls a plug-in's execute with a recording Page and drains again, so on return the page
 * holds every result sent on the main thread. runFor is for work on other threads, which idle
 * alone never waits for.
 */
package com.selveza.chongqingwitparking;

import android.app.Activity;
import android.os.Looper;

import com.evrera.uaandroid.atyUtil.MainUtil;
import com.evrera.uaandroid.aty.BNDemoMainActivity;
import com.evrera.uaandroid.util.EventUtil;
import com.evrera.uaandroid.util.LBSUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the app's static state is cleared before each test (Robolectric keeps
 * statics between tests), activities start as Android starts them, and plug-ins are reached the
 * way cordova.exec reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** What the page receives through one cordova.exec callback. */
    public static class Page extends CallbackContext {
        /**
         * Holds every result in arrival order; a kept callback can add many.
         */
        public final List<PluginResult> results = new ArrayList<>();
        private boolean finished;

        public Page() {
            // The null web view is never reached, because sendPluginResult is overridden to keep
            // results here.
            super("page", null);
        }

        @Override
        public synchronized void sendPluginResult(PluginResult result) {
            // as Cordova: a callback that was not kept takes no more results
            if (finished) {
                return;
            }
            // A result without keepCallback is the last one. For example, a kept OK followed by a
            // plain ERROR gives two entries, and anything after that is dropped.
            finished = !result.getKeepCallback();
            results.add(result);
        }

        @Override
        public boolean isFinished() {
            return finished;
        }

        public PluginResult last() {
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }
    }

    @Before
    public void resetStatics() {
        // Nulling EventBus's default instance makes getDefault build a fresh bus, so subscribers
        // from earlier tests receive no events.
        ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(LBSUtil.class, "mLocationClient", null);
        ReflectionHelpers.setStaticField(LBSUtil.class, "latLng", null);
        ReflectionHelpers.setStaticField(LBSUtil.class, "bdLocation", null);
        // These fields go back to their start values so that a test which changed them does not
        // leak into the next one.
        EventUtil.tab = null;
        EventUtil.typeAll = -1;
        EventUtil.lat = 0;
        EventUtil.lng = 0;
        EventUtil.distance = 2;
        MainUtil.thirdLogin = null;
        BNDemoMainActivity.hasInitSuccess = false;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // Robolectric's WebView never finishes loading the page, so Cordova's 20 s load timer would
        // show its error dialog during a later test; as on a device, the page counts as loaded.
        if (activity instanceof CordovaActivity && appView(activity) != null) {
            appView(activity).stopLoading();
        }
        idle();
        return activity;
    }

    protected static CordovaWebView appView(Activity activity) {
        return ReflectionHelpers.getField(activity, "appView");
    }

    protected static CordovaPlugin plugin(Activity activity, String service) {
        return appView(activity).getPluginManager().getPlugin(service);
    }

    /** The page's cordova.exec(service, action, args): the result the page's callback receives. */
    protected static Page exec(Activity activity, String service, String action, JSONArray args) throws Exception {
        Page page = new Page();
        // as PluginManager.exec: an action the plug-in does not take is answered INVALID_ACTION
        if (!plugin(activity, service).execute(action, args, page)) {
            page.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
        }
        idle();
        return page;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets worker threads and delayed main-thread work of the next ms milliseconds run. */
    protected static void runFor(long ms) throws InterruptedException {
        // Runs in steps of 50 ms: the real sleep lets other threads run, then the main looper's
        // clock moves by the same 50 ms. For example, runFor(120) makes three steps, 150 ms in
        // all.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }
}
