/*
 * Launches an Activity under Robolectric the way a launcher tap would, runs the plugin calls its
 * page makes, idles the main looper so posted work runs, then draws the window into a PNG.
 */
package com.selveza.chongqingwitparking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): `mvn test -Dtest=StartApp [-Dactivity=...]` launches a MainActivity
 * variant under Robolectric as Android would, makes the calls its page makes once loaded (the web
 * view here runs no script), lets it run and saves a PNG of its window under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // An empty or unset -Dactivity falls back to MainActivity; any other value must be a fully
        // qualified class name.
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            name = MainActivity.class.getName();
        }
        // An unknown name throws ClassNotFoundException, and a class that is not an Activity
        // throws ClassCastException.
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start and resume and makes the window visible, so the views are
        // laid out before drawing.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();

        // index.html: on deviceready it hides the splash and shows the map
        Field field = CordovaActivity.class.getDeclaredField("appView");
        // appView is not public in CordovaActivity, so it is read by reflection.
        field.setAccessible(true);
        CordovaWebView appView = (CordovaWebView) field.get(activity);
        appView.getPluginManager().exec("AppUpdate", "hideSplashScreen", "start1", "[]");
        appView.getPluginManager().exec("MapUtils", "showBMMap", "start2", new JSONArray().toString());
        // Twenty rounds of 50 ms real sleep and 100 ms of looper time give background threads
        // about 1 s and delayed main-thread tasks 2 s of simulated time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }

        View root = activity.getWindow().getDecorView();
        // createBitmap throws if layout left the decor view with zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Each activity class gets its own file, which a rerun overwrites; the target directory
        // must already exist.
        File png = new File("target", type.getName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + " (package "
                + activity.getPackageName() + "), window " + root.getWidth() + "x" + root.getHeight()
                + ", saved " + png.getAbsolutePath());
    }
}
