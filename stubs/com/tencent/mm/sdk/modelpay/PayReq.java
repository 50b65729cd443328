/*
 * Stand-in for the WeChat SDK's PayReq (the SDK is not served by any registry): a pay request
 * (type 5) for a server-signed order; sent as the Intent extras "wx_pay_app_id",
 * "wx_pay_partner_id", "wx_pay_prepay_id", "wx_pay_nonce_str", "wx_pay_time_stamp",
 * "wx_pay_package" and "wx_pay_sign" (Strings).
 */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    /**
     * The real PayReq also carries extData and checks its fields in checkArgs; neither exists in
     * this stub.
     */
    public String sign;

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("wx_pay_app_id", appId);
        bundle.putString("wx_pay_partner_id", partnerId);
        bundle.putString("wx_pay_prepay_id", prepayId);
        bundle.putString("wx_pay_nonce_str", nonceStr);
        bundle.putString("wx_pay_time_stamp", timeStamp);
        bundle.putString("wx_pay_package", packageValue);
        bundle.putString("wx_pay_sign", sign);
    }
}
