/*
 * Stores the activity in mContext during onCreate, so subclasses can use it only after calling
 * super.onCreate.
 */
package com.evrera.uaandroid.aty;

import android.app.Activity;
import android.os.Bundle;

/**
 * 所有acivity的基类
 */
public class BaseActivity extends Activity {

    String Tag = "tag";
    Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

}
