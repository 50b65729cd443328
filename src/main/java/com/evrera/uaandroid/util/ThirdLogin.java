/*
 * Drives third-party sign-in through QQ, Weibo and WeChat and turns each successful callback into
 * a Req_ThirdLogin posted on the default EventBus. The constructor must run first: it builds the
 * shared AndroidShare that every login method goes through. Cancels, errors and parse failures end
 * silently or with a toast, so only success reaches thirdLogin.
 */
package com.evrera.uaandroid.util;

import android.app.Activity;
import android.os.Bundle;

import com.evrera.uaandroid.MyApplication;
import com.evrera.uaandroid.bean.req.Req_ThirdLogin;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ypy.eventbus.EventBus;

import java.util.Map;

import org.json.JSONObject;

public class ThirdLogin {

	private AndroidShare androidShare;
	private Activity mContext;

	public ThirdLogin(Activity context) {
		this.mContext = context;

		androidShare = new AndroidShare(context, "慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商",
				"慧停车，解决您停车难的神器，中国领先的智慧城市停车综合管理服务商",
				"http://a.app.qq.com/o/simple.jsp?pkgname=com.evrera.uaandroid", "");

		// qqLoginListener is a field initializer, so it already exists when the constructor body
		// passes it here.
		androidShare.addQQSharePlatForm(MyApplication.qqAppId, "", qqLoginListener);
		androidShare.addSinaSharePlatForm(MyApplication.sinaAppId, "http://www.weibo.com");
	}

	public AndroidShare getAndroidShare() {
		return androidShare;
	}

	public void loginByQQ() {
		androidShare.addQQLoginPlatForm(MyApplication.qqAppId, qqLoginListener);
	}

	public void loginByWeiXin(Activity context) {
		androidShare.loginByWX(new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
				// The openid and code entries become the request's identity and token; a missing
				// key makes map.get return null, which is passed on unchanged.
				thirdLogin(new Req_ThirdLogin("weixinKey", map.get("openid"), map.get("code"), "微信用户"));
			}

			// Errors and cancels post nothing, so subscribers never learn of a failed or abandoned
			// attempt.
			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {
			}
		});
	}

	public void loginBySina() {

		androidShare.addSinaLoginPlatForm(MyApplication.sinaAppId, "http://www.weibo.com", new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException arg0) {
			}

			@Override
			public void onComplete(Bundle values) {
				Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				MLogUtil.e("新浪values " + values.keySet());
				MLogUtil.e("新浪mAccessToken " + mAccessToken.getUid());

				// Only a valid session builds a request from the token's uid and access token;
				// otherwise the bundle's code entry is logged and a failure toast is shown.
				if (mAccessToken.isSessionValid()) {
					ToastUtil.showShort("你好，恭喜您，登录成功");
					Req_ThirdLogin login = new Req_ThirdLogin("weiboKey", mAccessToken.getUid(),
							mAccessToken.getToken(), "新浪微博用户");
					thirdLogin(login);
				} else {
					MLogUtil.e("新浪登录失败： " + values.getString("code"));
					ToastUtil.showShort("新浪登录失败" + "");
				}

			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * QQ login is two-stage: a ret of 0 stores openid, token and expiry on the shared Tencent
	 * instance so getQQToken carries them into the profile request, and the request is posted only
	 * once that profile arrives.
	 */
	public IUiListener qqLoginListener = new IUiListener() {
		@Override
		public void onComplete(Object arg0) {
			if (arg0 != null) {
				try {
					// A result that is not a JSONObject, or any missing key, throws into the empty
					// catch below and nothing is posted.
					JSONObject jo = (JSONObject) arg0;
					MLogUtil.e("jo " + jo.optInt("ret"));
					int ret = jo.getInt("ret");
					if (ret == 0) {
						final Req_ThirdLogin req_ThirdLogin = new Req_ThirdLogin();
						final String openID = jo.getString("openid");
						final String accessToken = jo.getString("access_token");
						final String expires = jo.getString("expires_in");
						req_ThirdLogin.setAccountTypeId("qqKey");
						req_ThirdLogin.setAccessToken(accessToken);
						req_ThirdLogin.setEndDate("");
						req_ThirdLogin.setIdentification(openID);
						req_ThirdLogin.setOpenId(openID);
						androidShare.getTencent().setOpenId(openID);
						androidShare.getTencent().setAccessToken(accessToken, expires);

						QQToken qqToken = androidShare.getTencent().getQQToken();
						UserInfo info = new UserInfo(mContext, qqToken);
						info.getUserInfo(new IUiListener() {
							@Override
							public void onError(UiError arg0) {
							}

							@Override
							public void onComplete(Object arg0) {
								if (arg0 != null) {
									try {
										JSONObject jo = (JSONObject) arg0;
										MLogUtil.e("QQ用户信息 " + jo);
										String nickName = jo.getString("nickname");
										String gender = jo.getString("gender");
										String head = jo.getString("figureurl");

										// Gender becomes "1" for the male value, "2" for any other
										// non-empty value and "0" when empty.
										if (!StringUtils.isEmpty(gender)) {
											gender = gender.equals("男") ? "1" : "2";
										} else {
											gender = "0";
										}
										req_ThirdLogin.setDisplayName(nickName);
										req_ThirdLogin.setSex(gender);
										req_ThirdLogin.setAvator(head);
										// Province and city are joined with no separator;
										// optString yields an empty string for a missing key.
										req_ThirdLogin.setAddress(jo.optString("province") + jo.optString("city"));
										thirdLogin(req_ThirdLogin);

									} catch (Exception e) {
									}
								}
							}

							@Override
							public void onCancel() {
							}
						});
					}
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(UiError arg0) {
			ToastUtil.showShort("登录失败" + arg0.errorMessage);
			MLogUtil.e("onError" + arg0.errorMessage);
		}
	};

	/**
	 * Single exit for every provider: the request goes to whatever subscribers are registered on
	 * the default EventBus, and this class never sees the outcome.
	 */
	public void thirdLogin(Req_ThirdLogin login) {
		EventBus.getDefault().post(login);
	}

}
