/*
 * Stand-in for the QQ SDK's Tencent (the SDK is not served by any registry). No server is called:
 * requests leave as Intents to the QQ app (package com.tencent.mobileqq) and only its reply counts.
 *
 * Login: login() starts, with startActivityForResult and request code 11101, an Intent with
 *   action "com.tencent.mobileqq.action.LOGIN", package "com.tencent.mobileqq",
 *   extras "app_id" (String) and "scope" (String).
 *   If no activity resolves it (QQ not installed) the listener gets onError at once.
 * Login reply (the Intent the QQ app returns, handed to onActivityResultData by the activity):
 *   extra "error_code" (int, with optional "error_msg", "error_detail" Strings) -> onError(UiError);
 *   else RESULT_OK with extra "response" = a JSON object string, e.g.
 *     {"ret":0,"openid":"..","access_token":"..","expires_in":"7776000",
 *      "nickname":"..","gender":"男","figureurl":"..","province":"..","city":".."}
 *     -> onComplete(that JSONObject); a missing or unparsable "response" -> onError;
 *   RESULT_CANCELED -> onCancel(); any other result code -> onError.
 *   The profile fields of a completed reply are kept and given to the QQToken of the same openid
 *   (see com.tencent.connect.UserInfo).
 * Share: shareToQQ / shareToQzone start an Intent with action android.intent.action.SEND, type
 *   "text/plain", package "com.tencent.mobileqq", extras android.intent.extra.SUBJECT (title),
 *   android.intent.extra.TEXT (summary and targetUrl), the params' "title", "summary", "targetUrl"
 *   and "imageUrl" (when given), "app_id", and "share_to" ("qq" or "qzone"). Not installed -> onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
    private static final int REQUEST_LOGIN = 11101;

    /** The last completed login reply of the QQ app (its profile fields feed QQToken). */
    private static JSONObject lastLoginReply;

    private final String appId;
    private final QQToken qqToken;

    private Tencent(String appId) {
        this.appId = appId;
        this.qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        // The context argument is ignored in this stub; the real SDK keeps it.
        return new Tencent(appId);
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
        JSONObject reply = lastLoginReply;
        if (reply != null && openId != null && openId.equals(reply.optString("openid"))) {
            qqToken.setProfile(reply);
        }
    }

    public void setAccessToken(String token, String expiresIn) {
        qqToken.setAccessToken(token, expiresIn);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("app_id", appId);
        intent.putExtra("scope", scope);
        // Without the QQ app, this stub reports an error. The real SDK falls back to a web sign-in
        // page instead.
        if (!resolves(activity, intent)) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return;
        }
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, "qq", listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, "qzone", listener);
    }

    private void share(Activity activity, Bundle params, String target, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
        intent.putExtra(Intent.EXTRA_TEXT, join(params.getString("summary"), params.getString("targetUrl")));
        intent.putExtra("app_id", appId);
        intent.putExtra("share_to", target);
        if (!resolves(activity, intent)) {
            if (listener != null) {
                listener.onError(new UiError(-1, "QQ is not installed", null));
            }
            return;
        }
        activity.startActivity(intent);
    }

    /** Reads the QQ app's reply to a login; false when the request code is not the login's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null && extras.containsKey("error_code")) {
            listener.onError(new UiError(extras.getInt("error_code"), extras.getString("error_msg"),
                    extras.getString("error_detail")));
        } else if (resultCode == Activity.RESULT_OK) {
            String response = extras == null ? null : extras.getString("response");
            JSONObject json = null;
            if (response != null) {
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    json = null;
                }
            }
            if (json == null) {
                listener.onError(new UiError(-4, "the QQ reply carries no response", response));
            } else {
                lastLoginReply = json;
                listener.onComplete(json);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(resultCode, "unexpected result code", null));
        }
        return true;
    }

    private static boolean resolves(Context context, Intent intent) {
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    private static String join(String a, String b) {
        if (a == null || a.length() == 0) {
            return b;
        }
        return b == null || b.length() == 0 ? a : a + " " + b;
    }
}
