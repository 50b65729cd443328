/*
 * Stand-in for the Weibo SDK's WeiboException (the SDK is not served by any registry): why a
 * request to the Weibo app failed.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
