/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken (the SDK is not served by any registry): the token
 * read from the Weibo app's sign-in reply, keys "uid", "access_token" and "expires_in" (seconds from
 * now, as a String or a number).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private long expiresAtMillis;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (values != null) {
            accessToken.uid = text(values, "uid");
            accessToken.token = text(values, "access_token");
            long seconds;
            try {
                seconds = Long.parseLong(text(values, "expires_in"));
            } catch (NumberFormatException e) {
                seconds = 0;
            }
            accessToken.expiresAtMillis = System.currentTimeMillis() + seconds * 1000L;
        }
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /** True when there is a token and it has not expired. */
    public boolean isSessionValid() {
        return token.length() > 0 && System.currentTimeMillis() < expiresAtMillis;
    }

    private static String text(Bundle values, String key) {
        Object value = values.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
