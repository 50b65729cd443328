/*
 * Stand-in for the WeChat SDK's SendMessageToWX (the SDK is not served by any registry): share
 * (type 2). Req is sent as the Intent extras "wx_scene" (int: 0 chat, 1 moments), "wx_title",
 * "wx_description" and "wx_webpage_url" (Strings).
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        /**
         * The real SDK also defines WXSceneFavorite; this stub has only chat and moments.
         */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("wx_scene", scene);
            if (message != null) {
                bundle.putString("wx_title", message.title);
                bundle.putString("wx_description", message.description);
                if (message.mediaObject != null) {
                    bundle.putString("wx_webpage_url", message.mediaObject.webpageUrl);
                }
            }
        }
    }
}
