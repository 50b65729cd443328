/*
 * Opens the Baidu navigator for the route between the four coordinates read from the intent, and
 * shows a single centred status line while it runs. The navigation manager is set up only when no
 * earlier init succeeded or when it no longer reports itself initialised. The static flag keeps
 * the last init result for every later screen. The screen listens on EventBus from creation to
 * destruction, and a StopBNG event finishes it.
 */
package com.evrera.uaandroid.aty;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.evrera.uaandroid.bean.event.StopBNG;
import com.evrera.uaandroid.util.MLogUtil;
import com.ypy.eventbus.EventBus;

/**
 * Route guidance from (startLat, startLng) to (endLat, endLng), the double extras. The navigation
 * manager is initialised once (hasInitSuccess); StopBNG closes the screen.
 */
public class BNDemoMainActivity extends Activity {
    /**
     * Shared by every instance of the screen. A failed init leaves it false, so the next screen
     * tries init again.
     */
    public static boolean hasInitSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // A missing extra reads as 0, so an absent start point becomes (0, 0).
        double startLat = getIntent().getDoubleExtra("startLat", 0);
        double startLng = getIntent().getDoubleExtra("startLng", 0);
        double endLat = getIntent().getDoubleExtra("endLat", 0);
        double endLng = getIntent().getDoubleExtra("endLng", 0);

        BaiduNaviManager manager = BaiduNaviManager.getInstance();
        // Init runs again if an earlier attempt failed or the manager has lost its initialised
        // state.
        if (!hasInitSuccess || !manager.isInited()) {
            hasInitSuccess = manager.init(this);
        }
        // Because of short-circuiting, the navigator is never launched after a failed init, and
        // the text below then reports the failure.
        boolean launched = hasInitSuccess
                && manager.launchNavigator(this, startLat, startLng, endLat, endLng);
        MLogUtil.e("导航 " + (launched ? "开始" : "初始化失败"));

        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(launched
                ? "导航：" + startLat + ", " + startLng + " → " + endLat + ", " + endLng
                : "导航初始化失败");
        setContentView(view);
    }

    /**
     * EventBus calls this on the main thread. It is delivered only while the registration made in
     * onCreate is in place.
     */
    public void onEventMainThread(StopBNG event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
