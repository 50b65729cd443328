/*
 * Bridges JavaScript calls from a Cordova web view to native login, payment and share flows.
 * execute dispatches on the action name: login and share requests are posted as events on the
 * default EventBus, payments start WeixinPay or Alipay directly, and avoidCloseToPay opens the
 * Alipay app through a URI. Callback contexts for payment and avoidCloseToPay are kept in fields
 * so that events later delivered on the main thread to the onEventMainThread handlers can answer
 * JavaScript. The plugin is subscribed only between initialize and onDestroy, so events posted
 * outside that window reach no handler here.
 */
package com.cydevel.ShareAndPayByThirdParty;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evrera.uaandroid.MyApplication;
import com.evrera.uaandroid.bean.event.AvoidResultEvent;
import com.evrera.uaandroid.bean.event.PayResultEvent;
import com.evrera.uaandroid.bean.event.ShareEvent;
import com.evrera.uaandroid.bean.event.ThirdLoginEvent;
import com.evrera.uaandroid.share.ThreeShare;
import com.evrera.uaandroid.util.Alipay;
import com.evrera.uaandroid.util.MLogUtil;
import com.evrera.uaandroid.util.SharedPreferenceUtil;
import com.evrera.uaandroid.util.WeixinPay;
import com.selveza.chongqingwitparking.R;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareAndPayByThirdParty extends CordovaPlugin {
    private CallbackContext thirdLoginCallbackContext;
    /**
     * Shared by weiChatPay and aliPay; each pay request overwrites it, so a PayResultEvent answers
     * only the most recent pay caller.
     */
    private CallbackContext paycallbackContext;
    /**
     * Set only in the avoidCloseToPay branch when the Alipay package is found; until then every
     * AvoidResultEvent is dropped.
     */
    private CallbackContext avoidCloseToPayCallbackContext;
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Registration lets the handlers below receive events from the default bus, including the
        // ShareEvent that execute itself posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the bus from holding this plugin and delivering events to it after
        // the web view is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true for handled actions; false lets Cordova report an invalid action. A missing
     * argument or key throws JSONException out to Cordova.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        MLogUtil.e("action="+action);
        if (action.equals("coolMethod")) {
            String message = args.getString(0);
            this.coolMethod(message, callbackContext);
            return true;
        }else if(action.equals("weiChatLogin")) {
            thirdLoginCallbackContext = callbackContext;
            // The preference is set true here and false in weiChatShare, so it records which of
            // the two WeChat flows started most recently.
            SharedPreferenceUtil.saveSharedPreBoolean(cordova.getActivity(),"weiChatLogin",true);
            // Each login branch posts a distinct code (0 here, 1 for QQChatLogin, 2 for sinaLogin)
            // together with the caller's context.
            EventBus.getDefault().post(new ThirdLoginEvent(0,callbackContext));
            return true;
        }else if(action.equals("QQChatLogin")){
            thirdLoginCallbackContext = callbackContext;
            EventBus.getDefault().post(new ThirdLoginEvent(1,callbackContext));
            return true;
        }else if(action.equals("sinaLogin")){
            thirdLoginCallbackContext = callbackContext;
            EventBus.getDefault().post(new ThirdLoginEvent(2,callbackContext));
            return true;
        }else if(action.equals("weiChatPay")){
            paycallbackContext = callbackContext;
            // args[0] must be an object with a string signature field; the same shape is read by
            // aliPay.
            JSONObject signature = args.getJSONObject(0);
            WeixinPay weixinPay = new WeixinPay(cordova.getActivity());
            weixinPay.pay(cordova.getActivity(),signature.getString("signature"));
            return true;
        }else if(action.equals("aliPay")){
            paycallbackContext = callbackContext;
            JSONObject signature = args.getJSONObject(0);
            Alipay alipay = new Alipay();
            alipay.pay(cordova.getActivity(),signature.getString("signature"));
            return true;
        }else if(action.equals("weiChatShare")){
            SharedPreferenceUtil.saveSharedPreBoolean(cordova.getActivity(),"weiChatLogin",false);
            ThreeShare threeShare= getThreeShare(args);
            // A type of "1" picks the first share string resource and any other value the second;
            // a missing type key throws.
            if(args.getJSONObject(0).getString("type").equals("1")){
                EventBus.getDefault().post(new ShareEvent(threeShare,cordova.getActivity().getResources().getString(R.string.share_weixin)));
            }else{
                EventBus.getDefault().post(new ShareEvent(threeShare,cordova.getActivity().getResources().getString(R.string.share_pengyouquan)));
            }
            return true;
        }else if(action.equals("QQChatShare")){
            ThreeShare threeShare=getThreeShare(args);
            if(args.getJSONObject(0).getString("type").equals("1")){
                EventBus.getDefault().post(new ShareEvent(threeShare,cordova.getActivity().getResources().getString(R.string.share_qq)));
            }else{
                EventBus.getDefault().post(new ShareEvent(threeShare,cordova.getActivity().getResources().getString(R.string.share_qqkongjian)));
            }
            return true;
        }else if(action.equals("sinaShare")){
            ThreeShare threeShare=getThreeShare(args);
            // Only the Sina share adds platform details before the event is posted.
            threeShare.addSinaSharePlatForm(MyApplication.sinaAppId,MyApplication.SERVER_URL);
            EventBus.getDefault().post(new ShareEvent(threeShare,cordova.getActivity().getResources().getString(R.string.share_weibo)));
            return true;
        }else if(action.equals("avoidCloseToPay")){
           // The installed check comes first because starting a VIEW intent for the alipays scheme
           // with no handling activity throws ActivityNotFoundException.
           if(isAppInstalled(cordova.getActivity(),"com.eg.android.AlipayGphone")){
               avoidCloseToPayCallbackContext = callbackContext;
               String url = args.getString(0);
               MLogUtil.e(url);
               Uri urlIntent = Uri.parse("alipays://platformapi/startapp?appId=20000067&url="+url);
               Intent intent = new Intent("android.intent.action.VIEW",urlIntent);
               cordova.getActivity().startActivity(intent);
               return true;
           }else{
               callbackContext.error("NO_ALI_APP");
           }
        }

        // Also reached by the missing-Alipay branch, whose error has already answered the caller.
        return false;
    }
    /**
     * 配置要分享的内容
     * */
    private ThreeShare getThreeShare(JSONArray args) throws JSONException {
        // Expects args[0].data holding string fields title, des and webUrl; any missing key throws
        // JSONException.
        JSONObject data = args.getJSONObject(0).getJSONObject("data");
        return new ThreeShare(cordova.getActivity(),data.getString("title")
                ,data.getString("des")
                ,data.getString("webUrl"),null);
    }
    /**
     * 支付事件回调提示
     * */
    public void onEventMainThread(AvoidResultEvent event) {
        // Sends success even when isSucc is false, leaving JavaScript to read the outcome from the
        // isSucc, signNo and bankId fields.
        if(avoidCloseToPayCallbackContext != null){
            Map<String,Object> map = new HashMap<>();
            map.put("isSucc",event.isSucc);
            map.put("signNo",event.signNo);
            map.put("bankId",event.bankId);
            JSONObject json = new JSONObject(map);
            //回调js
            MLogUtil.e(json.toString());
            avoidCloseToPayCallbackContext.success(json);
        }
    }
    public void onEventMainThread(ShareEvent event) {
        // Consumes the ShareEvent that execute posted, mapping the carried resource string to a
        // share type on the main thread.
        event.share.startShare(event.share.getShareType(event.type));
    }
    /**
     * 支付事件回调提示
     * */
    public void onEventMainThread(PayResultEvent event) {
        // Both outcomes carry an empty string, so JavaScript tells success from failure only by
        // which callback fires.
        if(paycallbackContext != null){
            if(event.success){
                paycallbackContext.success("");
            }else{
                paycallbackContext.error("");
            }
        }
    }
    private void coolMethod(String message, CallbackContext callbackContext) {
        // A null or empty message fails; anything else is echoed back.
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    /**
     * Flag 0 asks for no extra package details; an absent package throws NameNotFoundException,
     * which maps to false.
     */
    private boolean isAppInstalled(Context context,String packagename){
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename,0);
        }catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo != null;
    }
}
