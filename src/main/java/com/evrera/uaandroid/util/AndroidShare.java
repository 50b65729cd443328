/*
 * Signs the user in with QQ, Weibo or WeChat by handing off to the other app. QQ and Weibo keep
 * their SDK objects on this instance so the activity can pass results back to them. WeChat's reply
 * arrives in another activity, so its listener is parked in a static field until that activity
 * takes it.
 */
package com.evrera.uaandroid.util;

import android.app.Activity;

import com.evrera.uaandroid.MyApplication;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * QQ, Weibo and WeChat sign-in through the other apps. QQ and Weibo answer through the activity's
 * onActivityResult (Tencent.onActivityResultData / getSsoHandler()); WeChat answers through
 * wxapi.WXEntryActivity, which takes the pending listener with takeWXAuthListener().
 */
public class AndroidShare {

    /**
     * Static so the WeChat reply activity, which has no reference to this object, can reach it.
     * Only one sign-in can be pending, and a newer one replaces the older listener.
     */
    private static UMAuthListener wxAuthListener;

    private Activity mActivity;
    private Tencent mTencent;
    private SsoHandler mSsoHandler;

    // title, content, url and imageUrl describe a share; nothing shares through this class (see share.ThreeShare).
    public AndroidShare(Activity activity, String title, String content, String url, String imageUrl) {
        this.mActivity = activity;
    }

    public void addQQSharePlatForm(String qqAppId, String qqAppKey, IUiListener listener) {
        mTencent = Tencent.createInstance(qqAppId, mActivity);
    }

    public void addSinaSharePlatForm(String sinaAppId, String redirectUrl) {
        // Weibo sign-in gets its own app id in addSinaLoginPlatForm; nothing shares through this class.
    }

    public void addQQLoginPlatForm(String qqAppId, IUiListener listener) {
        // Reuses a Tencent instance already made by addQQSharePlatForm instead of creating a
        // second one.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(qqAppId, mActivity);
        }
        // Requests scope "all"; the result comes back through the activity's onActivityResult.
        mTencent.login(mActivity, "all", listener);
    }

    public void loginByWX(UMAuthListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, MyApplication.wxAppId);
        api.registerApp(MyApplication.wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        // "snsapi_userinfo" asks for profile access in addition to basic identity.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        req.transaction = "login" + System.currentTimeMillis();
        // Stored before sendReq so the listener is already waiting if the reply comes back
        // quickly.
        wxAuthListener = listener;
        // When the request can't be sent, the listener is cleared and told at once, through
        // onError with code 0.
        if (!api.sendReq(req)) {
            wxAuthListener = null;
            MLogUtil.e("微信未安装");
            listener.onError(SHARE_MEDIA.WEIXIN, 0, new IllegalStateException("WeChat is not installed"));
        }
    }

    /** The listener of the WeChat sign-in waiting for its reply, or null; it is handed out once. */
    public static UMAuthListener takeWXAuthListener() {
        UMAuthListener listener = wxAuthListener;
        wxAuthListener = null;
        return listener;
    }

    public void addSinaLoginPlatForm(String sinaAppId, String redirectUrl, WeiboAuthListener listener) {
        // Kept in a field because the activity has to route its onActivityResult to this handler
        // through getSsoHandler.
        mSsoHandler = new SsoHandler(mActivity, sinaAppId, redirectUrl);
        mSsoHandler.authorize(listener);
    }

    public Tencent getTencent() {
        return mTencent;
    }

    public SsoHandler getSsoHandler() {
        return mSsoHandler;
    }
}
