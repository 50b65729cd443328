/*
 * Stand-in for the WeChat SDK's IWXAPI (the SDK is not served by any registry); made by
 * WXAPIFactory, which documents the Intents.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The real IWXAPI declares more methods, such as openWXApp and unregisterApp.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
