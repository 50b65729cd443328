/*
 * Activity that the WeChat SDK launches to deliver a payment result. It reuses the shared api from
 * WeixinPay to parse the launching intent, and does so again in onNewIntent; parsing calls back
 * into onResp. onResp closes the screen and reports success or failure as a PayResultEvent on the
 * EventBus from a new thread.
 */
package com.selveza.parkofmunicipalqingdao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrera.uaandroid.MyApplication;
import com.evrera.uaandroid.bean.event.PayResultEvent;
import com.evrera.uaandroid.util.MLogUtil;
import com.evrera.uaandroid.util.WeixinPay;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.ypy.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLogUtil.e("MyApplication.wxAppId " + MyApplication.wxAppId); //微信支付
        // Relies on WeixinPay.api being set before this activity starts; it is not created here.
        api = WeixinPay.api;

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MLogUtil.e("WXPayEntryActivity:onRestart");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MLogUtil.e("onNewIntent");
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        MLogUtil.e("dddddddd");
    }

    @Override
    public void onResp(final BaseResp resp) {
        // Finishing first removes this screen at once. The event is posted afterwards from a
        // background thread.
        finish();//收起当前界面

        new Thread(new Runnable() {
            @Override
            public void run() {
                //微信支付结果响应
                MLogUtil.e("微信支付结果 " + resp.errStr + "---" + resp.errCode + "--" + resp.openId + "--" + resp.transaction);

                // Responses of any other type are ignored and produce no event.
                if (resp.getType() == 5) { //支付响应
                    switch (resp.errCode) {
                        case 0://支付成功
                            //通知微信支付结果
                            EventBus.getDefault().post(new PayResultEvent(true));
                            break;
                        case -1:
                        case -2://支付失败 / 支付取消
                        // Only errCode 0 counts as success; every other code, not just -1 and -2,
                        // is reported as failure.
                        default://其他
                            //通知微信支付结果
                            EventBus.getDefault().post(new PayResultEvent(false));
                            break;
                    }
                }
            }
        }).start();

    }
}
