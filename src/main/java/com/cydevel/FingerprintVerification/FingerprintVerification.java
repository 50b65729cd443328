/*
 * Exposes fingerprint checks and RSA encryption to the web layer as a Cordova plugin: execute
 * dispatches on the action string, reads its arguments from the JSON array and replies through the
 * given callback. One FingerUtil made in initialize serves both fingerprint actions, one asking
 * whether a fingerprint can be used and one waiting for a scan result that arrives later through a
 * callback. Encryption builds a fresh RSAEncryptor per call, so no key state carries over between
 * calls.
 */
package com.cydevel.FingerprintVerification;

import android.util.Log;

import com.evrera.uaandroid.finger.FingerUtil;
import com.evrera.uaandroid.util.MLogUtil;
import com.evrera.uaandroid.util.RSAEncryptor;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FingerprintVerification extends CordovaPlugin {
    FingerUtil mFingerUtil;
    /**
     * Holds the callback of the latest wait request so the FingerUtil callback, which fires later,
     * can answer it; each new wait request replaces it.
     */
    private CallbackContext witForcanUseFingerprintVerification;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        Log.e("console","插件初始化1");
        Log.e("console","插件初始化2");
        // Needs the host Activity, so it must run before execute; every fingerprint action uses
        // this single instance.
        mFingerUtil=new FingerUtil(cordova.getActivity());
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.e("console",  "execute: "+action);
        // Echo action: a non-empty first argument comes back as success.
        if (action.equals("coolMethod")) {
            String message = args.getString(0);
            this.coolMethod(message, callbackContext);
            return true;
        }

        if (action.equals("canUseFingerprintVerification")) {
            String appid = args.getString(0);
            this.canUseFingerprintVerification(appid, callbackContext);
            return false;
        }
        if (action.equals("witForcanUseFingerprintVerification")) {
            String appid = args.getString(0);
            this.witForcanUseFingerprintVerification(appid, callbackContext);
            return true;
        }

        // Expects args[0] as an object with PublicKey and content; any failure while loading the
        // key or encrypting is reported as an error carrying the exception message.
        if (action.equals("RSAencrypt")) {
            JSONObject obj = args.getJSONObject(0);
            RSAEncryptor mRSAEncryptor=new RSAEncryptor();
            try {
                mRSAEncryptor.loadPublicKey(obj.getString("PublicKey"));
                String str=mRSAEncryptor.encryptWithBase64(obj.getString("content"));
                MLogUtil.e(str);
                // Drops only the first CR LF pair in the Base64 result; any later ones stay in the
                // string sent back.
                str=str.replaceFirst("\r\n","");
                callbackContext.success(str);
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
            return true;
        }
        return false;
    }
    private void canUseFingerprintVerification(String message, CallbackContext callbackContext) {
        Log.e("console", "canUseFingerprintVerification======");

        // isFinger alone decides availability; success carries no payload and failure sends the
        // number 0.
        if (mFingerUtil.isFinger()){
            Log.e("console", "canUseFingerprintVerification.success();");
            callbackContext.success();
        }else{
            Log.e("console", "canUseFingerprintVerification.error();");
            callbackContext.error(0);
        }
    }



    private void witForcanUseFingerprintVerification(String message, CallbackContext callbackContext) {
        witForcanUseFingerprintVerification=callbackContext;

         // Registering a new callback replaces the one FingerUtil held before, and it reads the
         // field when it fires, so it answers whichever wait request came last.
         mFingerUtil.setCallBack(new FingerUtil.callBack() {
                @Override
                public void back(boolean success) {
                    if (success){
                        witForcanUseFingerprintVerification.success();
                    }else{
                        witForcanUseFingerprintVerification.error(0);
                    }
                }
            });
            // Listening starts only after the callback is set, so a result cannot arrive before
            // there is a receiver.
            mFingerUtil.startListening(null);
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
