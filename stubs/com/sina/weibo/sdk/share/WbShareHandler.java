/*
 * Stand-in for the Weibo SDK's share handler (the SDK is not served by any registry): a web page
 * share leaves as an Intent to the Weibo app: action android.intent.action.SEND, type "text/plain",
 * package "com.sina.weibo", extras android.intent.extra.SUBJECT (title), android.intent.extra.TEXT
 * (text and link), "title", "text", "url" and "app_key". shareWebpage returns false, starting
 * nothing, when no activity resolves it (Weibo not installed).
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WbShareHandler {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;
    private final String appKey;

    public WbShareHandler(Activity activity, String appKey) {
        this.activity = activity;
        this.appKey = appKey;
    }

    public boolean shareWebpage(String title, String text, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(WEIBO_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text == null || text.length() == 0 ? url : text + " " + url);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("url", url);
        intent.putExtra("app_key", appKey);
        if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
