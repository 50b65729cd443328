/*
 * Stand-in for the WeChat SDK's BaseReq (the SDK is not served by any registry): a request to the
 * WeChat app; toBundle writes it as the Intent extras "wx_command_type" (int, getType()) and
 * "wx_transaction" (String) plus the subclass's own extras.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        // These keys are this stub's own, while the WeChat SDK writes keys that begin with
        // _wxapi_.
        bundle.putInt("wx_command_type", getType());
        bundle.putString("wx_transaction", transaction);
    }
}
