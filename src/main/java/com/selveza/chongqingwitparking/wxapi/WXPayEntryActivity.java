/*
 * Handles WeChat payment callbacks for this package: each intent, at creation or on reuse, is
 * passed to the shared WeixinPay.api, which calls onReq or onResp on this activity. A pay response
 * closes the screen and is reported as a PayResultEvent on the default EventBus from a background
 * thread.
 */
package com.selveza.chongqingwitparking.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MLogUtil.e("MyApplication.wxAppId "+ MyApplication.wxAppId);
		
		// The api must already be initialised by WeixinPay; a null here makes handleIntent throw a
		// NullPointerException.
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
		
		// Replacing the stored intent keeps getIntent consistent with the delivery being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		MLogUtil.e("dddddddd");
	}

	@Override
	public void onResp(final BaseResp resp) {
		finish();
		
		// resp is final so this Runnable can read it after onResp has returned and the activity
		// has begun finishing.
		new Thread(new Runnable() {
			public void run() {
				
				MLogUtil.e("微信支付结果 "+ resp.errStr +"---"+ resp.errCode +"--"+ resp.openId +"--"+ resp.transaction);
				
				// 5: pay response type
				if (resp.getType() == 5) { 
					// Any code other than 0, including cancel and failure, posts false.
					switch (resp.errCode) { 
					case -2:// 支付取消 
						EventBus.getDefault().post(new PayResultEvent(false));
						break; 
					case -1:// 支付失败 
						EventBus.getDefault().post(new PayResultEvent(false));
						break; 
					case 0:// 支付成功 
						EventBus.getDefault().post(new PayResultEvent(true));
						break; 
					default: 
						EventBus.getDefault().post(new PayResultEvent(false));
						break; 
					} 
				}
			}
		}).start();
	}
}
