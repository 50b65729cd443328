/*
 * Stand-in for the WeChat SDK's BaseResp (the SDK is not served by any registry): the WeChat app's
 * reply, read from the reply Intent's extras "wx_command_type" (int: 1 sign-in, 2 share, 5 pay),
 * "wx_err_code" (int: 0 ok, -1 error, -2 cancelled by the user), "wx_err_str", "wx_open_id" and
 * "wx_transaction" (Strings).
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
    public String errStr;
    public String openId;
    public String transaction;
    private int type;

    public int getType() {
        return type;
    }

    public void fromBundle(Bundle bundle) {
        // These keys are this stub's own, while the WeChat SDK reads keys that begin with _wxapi_.
        type = bundle.getInt("wx_command_type");
        errCode = bundle.getInt("wx_err_code");
        errStr = bundle.getString("wx_err_str");
        openId = bundle.getString("wx_open_id");
        transaction = bundle.getString("wx_transaction");
    }
}
