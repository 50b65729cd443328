/*
 * A test screen whose nine buttons trigger sign-in, payment, map and push actions through one
 * onClick switch. onCreate builds ThirdLogin and WeixinPay with mContext, so both exist before any
 * click. EventBus delivers GetuiCid messages to the text view. onActivityResult sends the QQ
 * request code to Tencent's handler and every other result to ThirdLogin's SSO handler when one
 * exists. onDestroy undoes the EventBus registration made in onCreate.
 */
package com.evrera.uaandroid.aty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.evrera.uaandroid.bean.req.Req_Pay;
import com.evrera.uaandroid.util.Alipay;
import com.evrera.uaandroid.util.GetuiCid;
import com.evrera.uaandroid.util.MLogUtil;
import com.evrera.uaandroid.util.ThirdLogin;
import com.evrera.uaandroid.util.WeixinPay;
import com.selveza.chongqingwitparking.R;
import com.tencent.tauth.Tencent;
import com.ypy.eventbus.EventBus;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    ThirdLogin ThirdLogin;
    WeixinPay mWeixinPay;
    TextView textView2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        textView2 = (TextView) findViewById(R.id.textView2);


        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);
        findViewById(R.id.button5).setOnClickListener(this);
        findViewById(R.id.button6).setOnClickListener(this);
        findViewById(R.id.button7).setOnClickListener(this);
        findViewById(R.id.button8).setOnClickListener(this);
        findViewById(R.id.button9).setOnClickListener(this);

        ThirdLogin = new ThirdLogin(mContext);

        EventBus.getDefault().register(this);


        mWeixinPay = new WeixinPay(mContext);


    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button2:
                // These are the same fixed request values as in the Alipay case below.
                Req_Pay req_Pay = new Req_Pay("10", "鲁B89898", "02");
                WXPay(req_Pay);
                break;
            case R.id.button5:
                MLogUtil.e("qq登陆");
                ThirdLogin.loginByQQ();
                break;
            case R.id.button3:
                Req_Pay req_Pay2 = new Req_Pay("10", "鲁B89898", "02");
                Alipay(req_Pay2);
                break;
            case R.id.button4:
                ThirdLogin.loginByWeiXin(this);

                break;
            case R.id.button6:
                ThirdLogin.loginBySina();
                break;
            case R.id.button7:
                startActivity(new Intent(this, BaiduMapAty.class));
                break;
            case R.id.button8:

                // The id is read at click time, so it shows the push service's state at that
                // moment.
                String clientId = PushManager.getInstance().getClientid(mContext.getApplicationContext());
                textView2.setText(clientId + "");

                break;
            case R.id.button9:

                boolean pushTurnedOn = PushManager.getInstance().isPushTurnedOn(mContext.getApplicationContext());
                textView2.setText(pushTurnedOn + "");

                break;
        }
    }

    /**
     * EventBus calls this on the main thread for each posted GetuiCid, so it may update textView2
     * directly.
     */
    public void onEventMainThread(GetuiCid getuiCid) {
        textView2.setText(getuiCid.getMessage() + "");
    }

    protected void WXPay(Req_Pay pay) {

        getResources().getString(R.string.weixin);
 
        pay.setRegionId("");
        pay.setAddress("青岛");
        mWeixinPay.pay(mContext, "");
    }


    protected void Alipay(Req_Pay pay) {

       // The order string comes from a string resource with every # replaced by &, e.g. a#b
       // becomes a&b, and Alipay.pay then sends it.
       String s = this.getResources().getString(R.string.ali).replaceAll("#","&");
        new Alipay().pay(mContext,s);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11101 is matched as a literal; that result goes to Tencent together with ThirdLogin's QQ
        // listener.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, ThirdLogin.qqLoginListener);
            super.onActivityResult(requestCode, resultCode, data);
        } else {


            // Every other result goes to the SSO handler, but only when ThirdLogin's share object
            // has one, so a null handler is never called.
            if (ThirdLogin.getAndroidShare().getSsoHandler() != null) {
                /**使用SSO授权必须添加如下代码 */
                ThirdLogin.getAndroidShare().getSsoHandler().authorizeCallBack(requestCode, resultCode, data);

            }


        }
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate, so no events reach this activity after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
