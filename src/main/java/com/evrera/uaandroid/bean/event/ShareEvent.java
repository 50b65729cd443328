/*
 * Event pairing the content to share with a string label naming the target platform.
 */
package com.evrera.uaandroid.bean.event;

import com.evrera.uaandroid.share.ThreeShare;

/**
 * A share of share, to the platform labelled type.
 */
public class ShareEvent {
    public ThreeShare share;
    public String type;

    public ShareEvent(ThreeShare share, String type) {
        this.share = share;
        this.type = type;
    }
}
