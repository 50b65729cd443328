/*
 * Stand-in for the QQ SDK's QQToken (the SDK is not served by any registry): the app id, the
 * signed-in user's openid, access token and expiry, and the profile fields (nickname, gender,
 * figureurl, province, city) that the QQ app's login reply carried for that openid.
 */
package com.tencent.connect.auth;

import org.json.JSONObject;

public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAtMillis;
    private JSONObject profile;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** expiresIn: seconds from now, as the login reply gives it. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (Exception e) {
            seconds = 0;
        }
        this.expiresAtMillis = System.currentTimeMillis() + seconds * 1000L;
    }

    /** True while there is an access token and it has not expired. */
    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0 && System.currentTimeMillis() < expiresAtMillis;
    }

    public JSONObject getProfile() {
        return profile;
    }

    public void setProfile(JSONObject profile) {
        this.profile = profile;
    }
}
