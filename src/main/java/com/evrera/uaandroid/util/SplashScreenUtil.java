package com.evrera.uaandroid.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.selveza.chongqingwitparking.R;

/**
 * getView must run before hide(), since hide() uses the activity and view stored there.
 */
public class SplashScreenUtil {
    private View v2;
    private Activity activity;

    public View getView(Activity activity) {
        this.activity=activity;
        v2 = View.inflate(activity, R.layout.splash_screen, null);

        Animation circle_anim = AnimationUtils.loadAnimation(activity, R.anim.splash_screen_city);
        //设置动画匀速运动
        LinearInterpolator interpolator = new LinearInterpolator();
        circle_anim.setInterpolator(interpolator);
        if (circle_anim != null) {
            // Each of the three images gets its own animation with a linear interpolator, so each
            // moves at constant speed.
            v2.findViewById(R.id.city).startAnimation(circle_anim);  //开始动画
        }

        Animation circle_anim1 = AnimationUtils.loadAnimation(activity, R.anim.splash_screen_yun);
        //设置动画匀速运动
        LinearInterpolator interpolator1 = new LinearInterpolator();
        circle_anim1.setInterpolator(interpolator1);
        if (circle_anim1 != null) {
            v2.findViewById(R.id.yun).startAnimation(circle_anim1);//开始动画
        }


        Animation circle_anim2 = AnimationUtils.loadAnimation(activity, R.anim.splash_screen_car);
        //设置动画匀速运动
        LinearInterpolator interpolator2 = new LinearInterpolator();
        circle_anim2.setInterpolator(interpolator2);
        if (circle_anim2 != null) {
            v2.findViewById(R.id.car).startAnimation(circle_anim2);//开始动画
        }

        return v2;
    }

    public void hide() {


        // Waits 300 ms off the UI thread and then hides the view on the UI thread, where view
        // changes must happen. If interrupted, it hides early.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // GONE leaves the view in the hierarchy but takes no layout space.
                        v2.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }
}
