/*
 * Receives WeChat's replies to this app. onCreate and onNewIntent hand each launching intent to
 * the WeChat api, which calls back onReq or onResp, and the screen finishes in every case. onResp
 * hands a waiting sign-in listener one of three outcomes: success with the reply's data, cancel,
 * or any other error code as an exception.
 */
package com.selveza.chongqingwitparking.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrera.uaandroid.MyApplication;
import com.evrera.uaandroid.util.AndroidShare;
import com.evrera.uaandroid.util.MLogUtil;
import com.evrera.uaandroid.util.SharedPreferenceUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat's sign-in and share replies: a sign-in reply goes to the listener of AndroidShare.loginByWX;
 * a share reply just closes this screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, MyApplication.wxAppId);
        // handleIntent returning false means the intent was not a WeChat reply, so nothing will
        // call back and the screen closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept so that getIntent reflects the newest reply when this screen is reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // finish only schedules the close, so the rest of the method still runs.
        finish();
        MLogUtil.e("微信回复 " + resp.getType() + "--" + resp.errCode + "--" + resp.errStr);
        // weiChatLogin: whether the last WeChat flow the page started was a sign-in (false: a share).
        if (!(resp instanceof SendAuth.Resp) && !SharedPreferenceUtil.getSharedPreBoolean(this, "weiChatLogin")) {
            return;
        }
        UMAuthListener listener = AndroidShare.takeWXAuthListener();
        if (listener == null) {
            MLogUtil.e("no WeChat sign-in is waiting for this reply");
            return;
        }
        if (resp.errCode == BaseResp.ERR_OK) {
            Map<String, String> data = new HashMap<>();
            data.put("openid", resp.openId);
            data.put("transaction", resp.transaction);
            // Only sign-in replies carry code and state. Another reply that passes the
            // weiChatLogin check completes with openid and transaction alone.
            if (resp instanceof SendAuth.Resp) {
                data.put("code", ((SendAuth.Resp) resp).code);
                data.put("state", ((SendAuth.Resp) resp).state);
            }
            // 0 is passed as the action code for all three outcomes.
            listener.onComplete(SHARE_MEDIA.WEIXIN, 0, data);
        } else if (resp.errCode == BaseResp.ERR_USER_CANCEL) {
            listener.onCancel(SHARE_MEDIA.WEIXIN, 0);
        } else {
            listener.onError(SHARE_MEDIA.WEIXIN, 0, new Exception("WeChat sign-in failed: " + resp.errCode + " " + resp.errStr));
        }
    }
}
