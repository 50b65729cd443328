/*
 * Stand-in for the WeChat SDK's IWXAPIEventHandler (the SDK is not served by any registry): gets
 * what IWXAPI.handleIntent reads from the WeChat app's Intent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
