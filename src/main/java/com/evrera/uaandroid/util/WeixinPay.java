/*
 * Turns a server-signed JSON order into a WeChat PayReq and sends it. Every failure before WeChat
 * takes the request is posted at once on the default EventBus as a failed PayResultEvent. The
 * constructor must run before pay, because it replaces the shared api with one built on the
 * activity and registers the app id.
 */
package com.evrera.uaandroid.util;

import android.app.Activity;

import com.evrera.uaandroid.MyApplication;
import com.evrera.uaandroid.bean.event.PayResultEvent;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ypy.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat pay: sends the server-signed order to WeChat; the result comes back through
 * wxapi.WXPayEntryActivity, which reads it with {@link #api}.
 */
public class WeixinPay {

    // Set at class load as well: WeChat may start WXPayEntryActivity in a fresh process.
    public static IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getApplication(), MyApplication.wxAppId);

    public WeixinPay(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, MyApplication.wxAppId);
        api.registerApp(MyApplication.wxAppId);
    }

    /** signature: the signed order, JSON with appid, partnerid, prepayid, noncestr, timestamp, package, sign. */
    public void pay(Activity activity, String signature) {
        PayReq req = new PayReq();
        try {
            // A missing key throws JSONException just as malformed JSON does, so if any of the
            // seven fields is absent the payment ends here.
            JSONObject order = new JSONObject(signature);
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.packageValue = order.getString("package");
            req.sign = order.getString("sign");
        } catch (JSONException e) {
            MLogUtil.e("微信支付订单无法解析: " + signature);
            EventBus.getDefault().post(new PayResultEvent(false));
            return;
        }
        // False means WeChat did not take the request. A true return posts nothing here, because
        // the outcome comes later.
        if (!api.sendReq(req)) {
            MLogUtil.e("微信未安装");
            EventBus.getDefault().post(new PayResultEvent(false));
        }
    }
}
