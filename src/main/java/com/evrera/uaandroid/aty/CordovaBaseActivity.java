/*
 * An empty subclass; everything comes from CordovaActivity.
 */
package com.evrera.uaandroid.aty;

import org.apache.cordova.CordovaActivity;

public class CordovaBaseActivity extends CordovaActivity {
}
