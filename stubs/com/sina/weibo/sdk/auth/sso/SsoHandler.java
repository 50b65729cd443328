/*
 * Stand-in for the Weibo SDK's SsoHandler (the SDK is not served by any registry). No server is
 * called: the sign-in request leaves as an Intent to the Weibo app and only its reply counts.
 *
 * authorize() starts, with startActivityForResult and request code 32973, an Intent with
 *   action "com.sina.weibo.action.SSO_AUTHORIZE", package "com.sina.weibo",
 *   extras "app_key" (String) and "redirect_uri" (String).
 *   If no activity resolves it (Weibo not installed) the listener gets onWeiboException at once.
 * Reply (the Intent the Weibo app returns, handed to authorizeCallBack by the activity):
 *   extra "error" (String, with optional "error_description") -> onWeiboException;
 *   else RESULT_OK -> onComplete(the reply's extras: "uid", "access_token", "expires_in", ...);
 *   RESULT_CANCELED -> onCancel(); any other result code -> onWeiboException.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String ACTION_AUTHORIZE = "com.sina.weibo.action.SSO_AUTHORIZE";
    private static final int REQUEST_AUTHORIZE = 32973;

    private final Activity activity;
    private final String appKey;
    private final String redirectUrl;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, String appKey, String redirectUrl) {
        this.activity = activity;
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
    }

    public void authorize(WeiboAuthListener listener) {
        Intent intent = new Intent(ACTION_AUTHORIZE);
        intent.setPackage(WEIBO_PACKAGE);
        intent.putExtra("app_key", appKey);
        intent.putExtra("redirect_uri", redirectUrl);
        // This stub fails at once when Weibo is missing, while the Weibo SDK's authorize falls
        // back to sign-in in a web page.
        if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            listener.onWeiboException(new WeiboException("Weibo is not installed"));
            return;
        }
        this.listener = listener;
        activity.startActivityForResult(intent, REQUEST_AUTHORIZE);
    }

    /** Reads the Weibo app's reply; results of other requests are ignored. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTHORIZE || listener == null) {
            return;
        }
        WeiboAuthListener current = listener;
        listener = null;
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null && extras.containsKey("error")) {
            String description = extras.getString("error_description");
            current.onWeiboException(new WeiboException(extras.getString("error")
                    + (description == null ? "" : ": " + description)));
        } else if (resultCode == Activity.RESULT_OK) {
            current.onComplete(extras == null ? new Bundle() : extras);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            current.onCancel();
        } else {
            current.onWeiboException(new WeiboException("unexpected result code " + resultCode));
        }
    }
}
