/*
 * Shows one line of centred 18sp text telling the user that the code is printed on the front of
 * the parking lock or charging pile.
 */
package com.evrera.uaandroid.aty;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Help screen: where the QR code is.
 */
public class ImageAty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("二维码位于车位锁/充电桩正面");
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        text.setGravity(Gravity.CENTER);
        setContentView(text);
    }
}
