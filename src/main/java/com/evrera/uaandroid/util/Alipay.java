/*
 * Starts an Alipay payment on a new background thread and reports the outcome back through a
 * Handler. The worker thread blocks in PayTask.pay, then sends the raw result string as message 1.
 * The handler parses it with alipayResult and maps the status code to a toast. For a settled
 * outcome it also posts a PayResultEvent to the default EventBus.
 */
package com.evrera.uaandroid.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.evrera.uaandroid.bean.event.PayResultEvent;
import com.ypy.eventbus.EventBus;

public class Alipay {
    /**
     * The no-argument constructor binds the handler to the Looper of the thread that constructs
     * Alipay. That thread, normally the main thread, must therefore have a Looper for results to
     * be delivered and toasts shown there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    alipayResult payResult = new alipayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    MLogUtil.e("alipay " + resultInfo);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showShort("支付成功");
                        EventBus.getDefault().post(new PayResultEvent(true));
                    } else {
                        // Status 8000 only shows a toast and posts no event, so subscribers hear
                        // nothing while a payment is still being confirmed. Every other status
                        // counts as failure and posts false.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showShort("支付结果确认中");
                        } else {
                            ToastUtil.showShort("支付失败");
                            EventBus.getDefault().post(new PayResultEvent(false));
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    public void pay(final Activity mContext, final String key) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                // The second argument asks the SDK to show its loading indicator. The call returns
                // only when the payment flow ends, which is why it runs on payThread.
                String alipayResult = alipay.pay(key, true);
                MLogUtil.e("alipayResult " + alipayResult);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = alipayResult;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
