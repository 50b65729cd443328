/*
 * Builds the splash view and starts its loaded animations, each with a linear interpolator, on the
 * city, yun and car views. hide makes the view gone after a delay of 300 ms. getView must run
 * before hide, because hide uses the activity and view that getView stores.
 */
package com.evrera.uaandroid.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.selveza.chongqingwitparking.R;

public class SplashScreenUtil {
    private View splashView;
    private Activity activity;

    public View getView(Activity activity) {
        this.activity=activity;
        splashView = View.inflate(activity, R.layout.splash_screen, null);

        Animation cityAnim = AnimationUtils.loadAnimation(activity, R.anim.splash_screen_city);
        //设置动画匀速运动
        LinearInterpolator interpolator = new LinearInterpolator();
        cityAnim.setInterpolator(interpolator);
        if (cityAnim != null) {
            splashView.findViewById(R.id.city).startAnimation(cityAnim);  //开始动画
        }

        Animation yunAnim = AnimationUtils.loadAnimation(activity, R.anim.splash_screen_yun);
        //设置动画匀速运动
        LinearInterpolator interpolator1 = new LinearInterpolator();
        yunAnim.setInterpolator(interpolator1);
        if (yunAnim != null) {
            splashView.findViewById(R.id.yun).startAnimation(yunAnim);//开始动画
        }


        Animation carAnim = AnimationUtils.loadAnimation(activity, R.anim.splash_screen_car);
        //设置动画匀速运动
        LinearInterpolator interpolator2 = new LinearInterpolator();
        carAnim.setInterpolator(interpolator2);
        if (carAnim != null) {
            splashView.findViewById(R.id.car).startAnimation(carAnim);//开始动画
        }

        return splashView;
    }

    public void hide() {


        // The wait runs on a background thread so the UI thread is not blocked, and the visibility
        // change goes back through runOnUiThread because views may only be changed on the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    // An interrupted wait only prints the trace; the view is still hidden right
                    // after.
                    e.printStackTrace();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // GONE takes the view out of layout but leaves it attached to its parent.
                        splashView.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }
}
