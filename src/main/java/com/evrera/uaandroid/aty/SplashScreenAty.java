/*
 * Shows the splash layout and starts three animations, each loaded from its own resource and
 * applied to one view (city, yun and car). Each animation gets a fresh LinearInterpolator, which
 * overrides any easing declared in the resource so the motion runs at a constant speed. The three
 * animations start in the same call, so they run together.
 */
package com.evrera.uaandroid.aty;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.selveza.chongqingwitparking.R;

public class SplashScreenAty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        Animation anim = null;
        anim = AnimationUtils.loadAnimation(this, R.anim.splash_screen_city);
        LinearInterpolator lin = new LinearInterpolator();
        // setInterpolator replaces the interpolator the animation resource may have declared, so
        // the speed stays even from start to end.
        anim.setInterpolator(lin);
        if (anim != null){
            findViewById(R.id.city).startAnimation(anim);
        }

        // The same variable is reused for each view; startAnimation has already received the
        // earlier animation, so reassigning the variable does not affect it.
        anim = AnimationUtils.loadAnimation(this, R.anim.splash_screen_yun);
        lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        if (anim != null){
            findViewById(R.id.yun).startAnimation(anim);
        }

        anim = AnimationUtils.loadAnimation(this, R.anim.splash_screen_car);
        lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        if (anim != null){
            findViewById(R.id.car).startAnimation(anim);
        }
    }
}
