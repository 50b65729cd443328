/*
 * Starts a QR code scan screen for charging and relays each scan result back to the web layer.
 * execute opens one of two scan activities and keeps the callback; the scan result comes back as a
 * ChargeQRCode event, which this plugin receives because it registers on the EventBus in
 * initialize and stays registered until onDestroy. Results are sent with keepCallback set, so the
 * same callback can receive several results.
 */
package com.cydevel.QrCodeAndCharge;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.evrera.uaandroid.aty.QrCodeScanActivity2;
import com.evrera.uaandroid.aty.QrCodeScanActivity3;
import com.evrera.uaandroid.bean.event.ChargeQRCode;
import com.evrera.uaandroid.util.MLogUtil;
import com.ypy.eventbus.EventBus;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeAndCharge extends CordovaPlugin {
    /**
     * Callback of the latest reChargeQrCode call; it stays set after a result is sent, so every
     * later ChargeQRCode event goes to it.
     */
    CallbackContext chargeQRCodeCallbackContext;


    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        Log.e("console",  "execute: ="+action );
        if (action.equals("coolMethod")) {
            String message = args.getString(0);
            this.coolMethod(message, callbackContext);
            return true;
        }
        if (action.equals("reChargeQrCode")) {
            // Without camera permission only the request with code 100 is made and no scan screen
            // opens in this call; the callback is still stored below.
            if (ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this.cordova.getActivity(), new String[]{Manifest.permission.CAMERA}, 100);
            } else {
                // An empty-string first argument picks QrCodeScanActivity2; any other value picks
                // QrCodeScanActivity3.
                if("".equals(args.get(0))){
                    cordova.getActivity().startActivity(new Intent(cordova.getActivity(),QrCodeScanActivity2.class));
                }else {
                    cordova.getActivity().startActivity(new Intent(cordova.getActivity(),QrCodeScanActivity3.class));
                }
            }
            chargeQRCodeCallbackContext=callbackContext;
            return true;
        }
        return false;
    }


    public void onEventMainThread(ChargeQRCode chargeQRCode) {

        // Events arriving before any scan request, and null events, are dropped.
        if (chargeQRCodeCallbackContext != null && chargeQRCode != null) {
            try {
                JSONObject mJSONObject = new JSONObject();
                // The scanned message is sent as an object with a single result key; a failure
                // while building or sending is only logged.
                mJSONObject.put("result", chargeQRCode.message);
                PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, mJSONObject);
                mPlugin.setKeepCallback(true);
                MLogUtil.e("发送定位信息到html5:" + mJSONObject);
                chargeQRCodeCallbackContext.sendPluginResult(mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
                MLogUtil.e("发送异常");
            }
        }
    }

    /**
     * A null or empty message gives the fixed error text; otherwise the message is echoed as
     * success.
     */
    private void coolMethod(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
}
