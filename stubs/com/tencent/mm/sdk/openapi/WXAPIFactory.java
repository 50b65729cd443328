/*
 * Stand-in for the WeChat SDK's WXAPIFactory and its IWXAPI (the SDK is not served by any
 * registry). No server is called: requests leave as Intents to the WeChat app and only its reply
 * Intent counts.
 *
 * sendReq starts (FLAG_ACTIVITY_NEW_TASK) an Intent with action "com.tencent.mm.action.SEND_REQ",
 *   package "com.tencent.mm", extras "wx_app_id" (registered app id), "wx_caller_package" (this
 *   app's package) and the request's own extras (BaseReq, PayReq, SendAuth.Req, SendMessageToWX.Req);
 *   it returns false, starting nothing, when no activity resolves it (WeChat not installed).
 * The WeChat app replies by starting <caller package>.wxapi.WXPayEntryActivity (pay) or
 *   .wxapi.WXEntryActivity (sign-in, share) with the extras BaseResp and SendAuth.Resp read;
 *   handleIntent turns them into a BaseResp (a SendAuth.Resp for type 1) for handler.onResp and
 *   returns true, or returns false when the Intent has no "wx_command_type".
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private static final String WECHAT_PACKAGE = "com.tencent.mm";
        private static final String ACTION_SEND_REQ = "com.tencent.mm.action.SEND_REQ";

        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context == null ? null : context.getApplicationContext();
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            // The result here depends only on a non-empty appId, and nothing is sent to WeChat.
            // The real SDK announces the app to the WeChat app when registering.
            return appId != null && appId.length() > 0;
        }

        @Override
        public boolean isWXAppInstalled() {
            return context != null && !context.getPackageManager()
                    .queryIntentActivities(request(), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Unlike the real SDK, which returns false when req.checkArgs() fails, this stub sends
            // any non-null request without checking its fields.
            if (req == null || !isWXAppInstalled()) {
                return false;
            }
            Intent intent = request();
            Bundle extras = new Bundle();
            req.toBundle(extras);
            intent.putExtras(extras);
            intent.putExtra("wx_app_id", appId);
            intent.putExtra("wx_caller_package", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null || !extras.containsKey("wx_command_type")) {
                return false;
            }
            BaseResp resp = extras.getInt("wx_command_type") == SendAuth.TYPE ? new SendAuth.Resp() : new BaseResp();
            resp.fromBundle(extras);
            // Only onResp is ever called in this stub. The real SDK also calls onReq for requests
            // the WeChat app starts, such as showing a message.
            handler.onResp(resp);
            return true;
        }

        private static Intent request() {
            Intent intent = new Intent(ACTION_SEND_REQ);
            intent.setPackage(WECHAT_PACKAGE);
            return intent;
        }
    }
}
