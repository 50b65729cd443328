/*
 * Stand-in for the Umeng social SDK's SHARE_MEDIA (the SDK is not served by any registry): the
 * platforms the app signs in with or shares to.
 */
package com.umeng.socialize.bean;

/**
 * Only five platforms here; the real enum lists many more.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
