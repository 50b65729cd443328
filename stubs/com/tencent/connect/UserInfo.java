/*
 * Stand-in for the QQ SDK's UserInfo (the SDK is not served by any registry). No server is called:
 * the user's profile is what the QQ app's login reply carried for the token's openid (fields
 * nickname, gender, figureurl, province, city; see com.tencent.tauth.Tencent). getUserInfo answers
 * on the main looper: onComplete with a JSONObject of "ret" 0 and those fields, or onError when the
 * token has expired or the reply carried none of them.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private static final String[] FIELDS = {"nickname", "gender", "figureurl", "province", "city"};

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.isSessionValid()) {
                    listener.onError(new UiError(-1, "not signed in to QQ", null));
                    return;
                }
                JSONObject profile = token.getProfile();
                JSONObject info = new JSONObject();
                try {
                    for (String field : FIELDS) {
                        if (profile != null && profile.has(field)) {
                            info.put(field, profile.get(field));
                        }
                    }
                    if (info.length() == 0) {
                        listener.onError(new UiError(-1, "the QQ login reply carried no user info", null));
                        return;
                    }
                    info.put("ret", 0);
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                    return;
                }
                listener.onComplete(info);
            }
        });
    }
}
