/*
 * Starts a Cordova web view on launchUrl inside a native layout. The overridden setContentView
 * places whatever view it receives inside baidu_main_content and adds activity_demo on top of it.
 * The combined view is then handed to the superclass as the actual content.
 */
package com.evrera.uaandroid.aty;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selveza.chongqingwitparking.R;

import org.apache.cordova.CordovaActivity;

public class IonicActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
// enable Cordova apps to be started in the background
        Bundle extras = getIntent().getExtras();
        // When cdvStartInBackground is true, the task moves behind other tasks but the page still
        // loads.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }
        // Set by <content src="index.html" /> in config.xml
        loadUrl(launchUrl);
    }

    @Override
    public void setContentView(View view) {
        View v = View.inflate(this, R.layout.baidu_main, null);
        RelativeLayout baidu_main_content = (RelativeLayout) v.findViewById(R.id.baidu_main_content);
        baidu_main_content.addView(view);
        View v2 = View.inflate(this, R.layout.activity_demo, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Because it is added second, the demo layout draws over the received view, inset 88 px
        // from the top and 98 px from the bottom.
        layoutParams.setMargins(0, 88, 0, 98);
        v2.setLayoutParams(layoutParams);
        baidu_main_content.addView(v2);
        super.setContentView(v);
    }
}
