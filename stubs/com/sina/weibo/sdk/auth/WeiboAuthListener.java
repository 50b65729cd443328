/*
 * Stand-in for the Weibo SDK's WeiboAuthListener (the SDK is not served by any registry): the answer
 * to a sign-in request sent to the Weibo app (see auth.sso.SsoHandler).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
