/*
 * Stand-in for the WeChat SDK's WXMediaMessage (the SDK is not served by any registry): a shared
 * message with its title, description and web page.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    /**
     * Only web pages here; the real SDK takes any IMediaObject.
     */
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
