/*
 * Receives the deep link that returns after an Alipay withholding-agreement signing, turns its
 * query into an AvoidResultEvent posted on EventBus, and closes at once without showing a layout.
 */
package com.evrera.uaandroid.aty;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evrera.uaandroid.bean.event.AvoidResultEvent;
import com.evrera.uaandroid.util.MLogUtil;
import com.ypy.eventbus.EventBus;

public class AliAvoidResultActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MLogUtil.e("onCreate");

        MLogUtil.e(getIntent().getDataString());

//        is_success  代扣协议签约的结果，T标识成功；F或者其他标识失败。
        int isSucc = 0;
        if ("T".equals(getIntent().getData().getQueryParameter("is_success"))) {
            isSucc = 1;
        } else {
            isSucc = 0;
        }

        // agreement_no and alipay_user_id are passed on exactly as read, so either is null when
        // the link lacks it.
        EventBus.getDefault().post(new AvoidResultEvent(isSucc, getIntent().getData().getQueryParameter("agreement_no"), getIntent().getData().getQueryParameter("alipay_user_id")));

        finish();
    }

}
