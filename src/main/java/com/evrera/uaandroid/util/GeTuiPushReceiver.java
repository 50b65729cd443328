/*
 * Handles broadcasts from the Getui push SDK, choosing by the integer "action" extra. For a
 * pass-through message it sends a delivery receipt and posts the parsed JSON payload on EventBus
 * as a PushMessage. It also shows a notification whose text is the payload's content.subject and
 * which opens the package's MainActivity. For a client id it saves the id in shared preferences
 * under "clientid" and posts it on EventBus. While notifying, it reads the ring and vibrate
 * preferences to decide on sound, a broadcast, a lock-screen activity and vibration.
 */
package com.evrera.uaandroid.util;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.evrera.uaandroid.MyApplication;
import com.evrera.uaandroid.aty.SuoPingActivity;
import com.evrera.uaandroid.bean.event.ClientId;
import com.evrera.uaandroid.bean.event.PushMessage;
import com.selveza.chongqingwitparking.R;
import com.ypy.eventbus.EventBus;

import java.io.IOException;

import org.json.JSONObject;

public class GeTuiPushReceiver extends BroadcastReceiver {
    /**
     * Context of the broadcast being handled; onReceive sets it first and the helper methods use
     * it.
     */
    private Context mContext;
    /**
     * Epoch milliseconds of the last vibration or ring; starting at 0 lets the first call through.
     */
    private Long time = 0l;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                String body = bundle.toString();
                MLogUtil.e("body " + body);
                // These ids identify the delivery in the receipt sent next with code 90001;
                // whether it succeeds is only printed.
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // smartPush第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(
                        context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用"
                        + (result ? "成功" : "失败"));

                // The payload is parsed twice in separate try blocks. Valid JSON that lacks
                // content.subject is still posted on EventBus, while invalid JSON is only logged.
                if (payload != null) {
                    String signInfo = new String(payload);
                    MLogUtil.e("Getui " + signInfo);
                    try {
                        PushMessage pushMessage = new PushMessage();
                        pushMessage.message = new JSONObject(signInfo);
                        EventBus.getDefault().post(pushMessage);
                    }catch (Exception e){
                        e.printStackTrace();
                        MLogUtil.e(e.getMessage());
                    }

                    try {
                        PushMessage pushMessage = new PushMessage();
                        pushMessage.message = new JSONObject(signInfo);
                        // Any failure here is swallowed and no notification is shown, whether
                        // content or subject is missing or no MainActivity class exists under the
                        // package name. Id 0 is passed every time, so each message replaces the
                        // previous notification.
                        notification(pushMessage.message.getJSONObject("content").getString("subject"), Class.forName(mContext.getPackageName() + ".MainActivity"),0);

                    } catch (Exception e) {
                    }
                }
                break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                ClientId clientId = new ClientId();
                clientId.clientid = cid;
                MLogUtil.e("cid " + cid);
                SharedPreferenceUtil.saveSharedPreString(MyApplication.getApplication(), "clientid", cid);
                EventBus.getDefault().post(new GetuiCid(cid));

                break;
            default:
                break;
        }
    }

    /**
     * 创建通知
     */
    private void notification(String content, Class cls, int notifyID) {
        NotificationManager manager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0 before this
        // one is made, so a tap opens cls with the new intent. Auto-cancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext)
                        .setContentIntent(
                                PendingIntent.getActivity(mContext, 0, new Intent(
                                        mContext, cls), PendingIntent.FLAG_CANCEL_CURRENT
                                ))
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.icon)
                        .setContentTitle("慧停车+")
                        .setContentText(content);


        // With ringing on, the default sound is added and the text is also broadcast as
        // "pingMessage". If the keyguard is showing, the lock-screen activity is started with the
        // text. With ringing off, none of this happens.
        if(SharedPreferenceUtil.getSharedPreBoolean(mContext, "isMsgRingOn")){
            mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
            sendBroadcast(content);
            KeyguardManager km= (KeyguardManager)mContext.getSystemService(Context.KEYGUARD_SERVICE);
            if(km.inKeyguardRestrictedInputMode()) {//锁屏
                Intent alarmIntent = new Intent(mContext,SuoPingActivity.class);
                alarmIntent.putExtra("content", content);
                // Required because the receiver's context is not an Activity.
                alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(alarmIntent);
            }else{
                Log.e("console", "广播未发送");
            }
        }
        if(SharedPreferenceUtil.getSharedPreBoolean(mContext, "isMsgVibrateOn")) {
            Vibrate(mContext.getApplicationContext());
        }
         // Posted last so the sound defaults set above are part of the built notification.
         manager.notify(notifyID, mBuilder.build());


    }

    //发送广播
    private void sendBroadcast(String message){
        Log.e("console", "广播发送");
        Intent intent = new Intent("pingMessage");
        intent.putExtra("content", message);
        mContext.sendBroadcast(intent);
    }
    //开启电量唤醒
    private void dianliang(){
        PowerManager pm = (PowerManager) mContext.getSystemService(mContext.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wl.acquire();
        KeyguardManager km= (KeyguardManager)mContext.getSystemService(mContext.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl= km.newKeyguardLock("unLock");
        kl.disableKeyguard();
        kl.reenableKeyguard();
        wl.release();
    }

    /**
     * 震动，播放一次
     *
     * @param context
     */
    public void Vibrate(Context context) {

        // Allows at most one vibration per second. A call 500 ms after the last is skipped; one
        // 1500 ms after runs and resets the time.
        if(System.currentTimeMillis()-time>1000){
            long[] pattern = {100, 300, 100, 300};
            ApkUtils.Vibrate(context, pattern, false);
            time=System.currentTimeMillis();
        }
    }


    private void soundRing(Context context) {
        try {
            // Shares the time field with Vibrate but uses a two-second window, so a recent
            // vibration also holds the ring back.
            if(System.currentTimeMillis()-time>2000){
                MediaPlayer mp = new MediaPlayer();
                mp.reset();
                mp.setDataSource(context,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                mp.prepare();// 预期准备
                mp.start();// 开始播放
                time=System.currentTimeMillis();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
