/*
 * Exposes a push client ID and a stream of push messages to JavaScript through Cordova.
 * getClientID takes the ID cached in shared preferences, or fetches it from PushManager and caches
 * it, then passes it to the same handler that bus-delivered GetuiCid events reach, which answers
 * once. openMessageChannel posts StartPush and keeps its callback open, so each PushMessage later
 * delivered on the main thread is forwarded to the same JavaScript callback. Subscription to the
 * default EventBus spans initialize to onDestroy.
 */
package com.cydevel.push;

import com.igexin.sdk.PushManager;
import com.evrera.uaandroid.MyApplication;
import com.evrera.uaandroid.bean.event.PushMessage;
import com.evrera.uaandroid.bean.event.StartPush;
import com.evrera.uaandroid.util.GetuiCid;
import com.evrera.uaandroid.util.MLogUtil;
import com.evrera.uaandroid.util.SharedPreferenceUtil;
import com.ypy.eventbus.EventBus;

import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CydeVelPush extends CordovaPlugin {
    /**
     * Replaced on every getClientID call; a GetuiCid event arriving before any such call is only
     * logged.
     */
    private CallbackContext getIdCallbackContext;
    /**
     * Once set it stays open across messages; a later openMessageChannel call replaces it.
     */
    private CallbackContext messageCallbackContext;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        MLogUtil.e("pushPlugin"+action);
        if(action.equals("coolMethod")){
            String message = args.getString(0);
            this.coolMethod(message, callbackContext);
            return true;
        }else if(action.equals("getClientID")){
            getIdCallbackContext = callbackContext;
            // An empty cached string counts as absent and triggers a fetch from the SDK.
            if(SharedPreferenceUtil.getSharedPreString(MyApplication.getApplication(),"clientid") != null &&
            !"".equals(SharedPreferenceUtil.getSharedPreString(MyApplication.getApplication(),"clientid"))){
                // Calls the handler directly rather than posting, so the reply is sent within
                // execute.
                onEventMainThread(new GetuiCid(SharedPreferenceUtil.getSharedPreString(MyApplication.getApplication(),"clientid")));
            }else{
                try {
                    // If the SDK has no ID yet, or throws, nothing is sent and the callback stays
                    // pending; a GetuiCid event delivered later then answers it.
                    String clientid = PushManager.getInstance().getClientid(cordova.getActivity().getApplicationContext());
                    if(clientid != null&& !"".equals(clientid)){
                        SharedPreferenceUtil.saveSharedPreString(MyApplication.getApplication(),"clientid",clientid);
                        onEventMainThread(new GetuiCid(SharedPreferenceUtil.getSharedPreString(MyApplication.getApplication(),"clientid")));
                    }
                }catch (Exception e){}
            }
            return true;
        }else if(action.equals("openMessageChannel")){
            // The context is kept so that later PushMessage events can be streamed to it.
            EventBus.getDefault().post(new StartPush());
            messageCallbackContext = callbackContext;
            return  true;
        }
        return false;
    }

    public void onEventMainThread(GetuiCid message) {
        if(getIdCallbackContext != null){
            try {
                JSONObject obj2 = new JSONObject();
                obj2.put("result", message.getMessage());
                PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, obj2);
                // keepCallback false completes the JavaScript callback, so each getClientID call
                // receives a single result.
                mPlugin.setKeepCallback(false);
                MLogUtil.e("发送clientid="+message.getMessage());
                getIdCallbackContext.sendPluginResult(mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
                MLogUtil.e("发送异常");
            }
        }else{
            MLogUtil.e("发送id 回调为空");
        }
    }

    public void onEventMainThread(PushMessage message) {
        if(messageCallbackContext != null){
            try {
                JSONObject obj2 = new JSONObject();
                // The message JSON is nested under the result key.
                obj2.put("result", message.message);
                PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, obj2);
                // keepCallback true leaves the JavaScript callback registered, so every later
                // PushMessage reaches the same success handler.
                mPlugin.setKeepCallback(true);
                messageCallbackContext.sendPluginResult(mPlugin);
            } catch (Exception e) {
                e.printStackTrace();
                MLogUtil.e("发送异常");
            }
        }
    }

    /**
     * Posts 1000 synthetic PushMessage events from a background thread, 200 ms apart after a 3 s
     * delay; the bus hands each to the main-thread handler above.
     */
    private void sendMessageDemo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                for(int i=0;i<1000;i++){
                    String msg ="{" +
                            "\"content\":{" +
                            "\"subject\":\"i【慧停车+】亲爱滴用户，您好！您2018-01-26 06:50:14于白云区朝晖路市政道路停车场消费6.00元，当前贵A00000的车辆余额为0.0元，欢迎下次使用!\"," +
                            "\"msgDate\":1516920631927," +
                            "\"userNumber\":\"\"," +
                            "\"parkingLot\":\""+i+"白云区朝晖路市政道路停车场\"," +
                            "\"userBalance\":\"179.50元\"," +
                            "\"objectId\":\"100000000000000001\"," +
                            "\"userId\":\"00000000000000000000000000000001\"," +
                            "\"targetUserId\":\"00000000000000000000000000000001\"," +
                            "\"msgContent\":\""+i+"【慧停车+】亲爱滴用户，您好！您2018-01-26 06:50:14于白云区朝晖路市政道路停车场消费6.00元，当前贵A00000的车辆余额为0.0元，欢迎下次使用!\"," +
                            "\"plateNumber\":\"贵A00000\"," +
                            "\"tradeAmount\":\"6.00元\"," +
                            "\"payAccountId\":\"100000000000000002\"," +
                            "\"paySubAccountId\":\"100000000000000003\"" +
                            "}," +
                            "\"createTime\":"+new Date().getTime()+"," +
                            "\"userId\":\"00000000000000000000000000000001\"," +
                            "\"actionEventKey\":\"TradeKey\"" +
                            "}";
                    PushMessage pushMessage = new  PushMessage();
                    try {
                        // A parse failure leaves message null, and the event is still posted.
                        pushMessage.message =  new JSONObject(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(pushMessage);

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    private void coolMethod(String message, CallbackContext callbackContext) {
        // A null or empty message fails; anything else is echoed back.
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }
}
