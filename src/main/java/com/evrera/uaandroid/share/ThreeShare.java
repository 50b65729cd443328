/*
 * Shares one web page (title, description and link, plus an optional image for QQ) to WeChat chat
 * or moments, QQ, QZone or Weibo. A caller first maps a menu label to a platform with
 * getShareType, then passes that platform to startShare. startShare picks the WeChat, QQ or Weibo
 * route. Every route reads the same fields set in the constructor. Each platform's app id comes
 * from MyApplication, and a failure to reach the other app ends in a short toast.
 */
package com.evrera.uaandroid.share;

import android.app.Activity;
import android.os.Bundle;

import com.evrera.uaandroid.MyApplication;
import com.evrera.uaandroid.util.MLogUtil;
import com.evrera.uaandroid.util.ToastUtil;
import com.selveza.chongqingwitparking.R;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares a web page (title, description, link) to WeChat chat or moments, QQ, QZone or Weibo.
 */
public class ThreeShare {

    private Activity mActivity;
    private String mTitle;
    private String mDes;
    private String mWebUrl;
    private String mImageUrl;
    /**
     * Created only when Weibo is chosen, either by the caller or lazily in startShare, and then
     * reused for later Weibo shares.
     */
    private WbShareHandler mWbShareHandler;

    public ThreeShare(Activity activity, String title, String des, String webUrl, String imageUrl) {
        this.mActivity = activity;
        this.mTitle = title;
        this.mDes = des;
        this.mWebUrl = webUrl;
        this.mImageUrl = imageUrl;
    }

    public void addSinaSharePlatForm(String sinaAppId, String redirectUrl) {
        mWbShareHandler = new WbShareHandler(mActivity, sinaAppId);
    }

    /** label: the text of one of the share_* strings; null for any other text. */
    public SHARE_MEDIA getShareType(String label) {
        // Matches by exact text against the current locale's strings. A label built from another
        // locale, or a null label, falls through every branch to null.
        if (mActivity.getString(R.string.share_weixin).equals(label)) {
            return SHARE_MEDIA.WEIXIN;
        } else if (mActivity.getString(R.string.share_pengyouquan).equals(label)) {
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (mActivity.getString(R.string.share_qq).equals(label)) {
            return SHARE_MEDIA.QQ;
        } else if (mActivity.getString(R.string.share_qqkongjian).equals(label)) {
            return SHARE_MEDIA.QZONE;
        } else if (mActivity.getString(R.string.share_weibo).equals(label)) {
            return SHARE_MEDIA.SINA;
        }
        return null;
    }

    public void startShare(SHARE_MEDIA media) {
        if (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            // WEIXIN goes to the chat scene and WEIXIN_CIRCLE goes to the moments (timeline)
            // scene; both routes build the same message.
            shareToWeixin(media == SHARE_MEDIA.WEIXIN ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline);
        } else if (media == SHARE_MEDIA.QQ || media == SHARE_MEDIA.QZONE) {
            // QQ and QZone share one parameter bundle and differ only in the Tencent call made at
            // the end.
            shareToQQ(media == SHARE_MEDIA.QZONE);
        } else if (media == SHARE_MEDIA.SINA) {
            if (mWbShareHandler == null) {
                // Falls back to the app-wide Weibo id when no handler was added beforehand, so a
                // Weibo share works without an earlier addSinaSharePlatForm call.
                addSinaSharePlatForm(MyApplication.sinaAppId, MyApplication.SERVER_URL);
            }
            // A false result is taken to mean Weibo isn't installed, and the user gets a toast.
            if (!mWbShareHandler.shareWebpage(mTitle, mDes, mWebUrl)) {
                ToastUtil.showShort("请先安装新浪微博");
            }
        } else {
            // Unknown platforms, including the null from getShareType, are only logged; nothing is
            // shown to the user.
            MLogUtil.e("未知的分享平台");
        }
    }

    private void shareToWeixin(int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, MyApplication.wxAppId);
        // Registers the app id on every share, since each share creates a fresh API object.
        api.registerApp(MyApplication.wxAppId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mWebUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mTitle;
        msg.description = mDes;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A time-based transaction string gives each request a distinct id, for example
        // "webpage1700000000000".
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // sendReq returns false when the request couldn't be handed to WeChat, and that case is
        // reported as WeChat missing.
        if (!api.sendReq(req)) {
            ToastUtil.showShort("请先安装微信");
        }
    }

    private void shareToQQ(boolean qzone) {
        Tencent tencent = Tencent.createInstance(MyApplication.qqAppId, mActivity);
        Bundle params = new Bundle();
        params.putString("title", mTitle);
        params.putString("summary", mDes);
        params.putString("targetUrl", mWebUrl);
        // The image is optional; with no image URL the key is left out of the bundle entirely.
        if (mImageUrl != null) {
            params.putString("imageUrl", mImageUrl);
        }
        // Only errors get a response; completion and cancel are silent. Every error, whatever its
        // cause, shows the install-QQ toast.
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
                MLogUtil.e("QQ分享失败 " + uiError.errorMessage);
                ToastUtil.showShort("请先安装QQ");
            }

            @Override
            public void onCancel() {
            }
        };
        if (qzone) {
            tencent.shareToQzone(mActivity, params, listener);
        } else {
            tencent.shareToQQ(mActivity, params, listener);
        }
    }
}
