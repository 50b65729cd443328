/*
 * Shows a text message in a window that can appear over the lock screen and wakes the display.
 * initmessage sets the window flags for showing when locked, turning the screen on and dismissing
 * the keyguard, then copies the "content" extra of the current intent into textView. It runs at
 * create, on onNewIntent, and whenever the receiver gets a "pingMessage" broadcast; each later
 * path first calls setIntent so the newest message is read. A tap on the content view closes the
 * screen. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.evrera.uaandroid.aty;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selveza.chongqingwitparking.R;

public class SuoPingActivity extends Activity {
    /**
     * Created in register and passed to unregisterReceiver in unRegister. Both calls must use the
     * same instance, because unregistering needs the object that was registered.
     */
    MyBroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suoping);

        initmessage();

        findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Registered after the first initmessage and kept until onDestroy, so broadcasts update
        // the text even while the activity is in the background.
        register();
    }


    private void register() {
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pingMessage");
        this.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unRegister() {
        this.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegister();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initmessage reads getIntent(), so the new intent has to be stored first; without this
        // the earlier message would be shown again.
        setIntent(intent);
        Log.e("console", "onNewIntent: kashi");
        initmessage();
    }


    private void initmessage() {
        // The flags are added again on every call; adding flags that are already set leaves the
        // window unchanged.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        Intent intent = getIntent();
        TextView textView = (TextView) findViewById(R.id.textView);
        textView.setText(intent.getStringExtra("content"));


        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on. Releasing it straight
        // away means the lock is used only to trigger the wakeup and is never held.
        if (!pm.isScreenOn()) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wl.acquire();
            wl.release();
        }
    }

    /**
     * Wakes the screen with a dim wake lock, disables the keyguard and re-enables it at once, then
     * releases the lock, so every acquire or disable is undone within the same call.
     */
    private void dianliang() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        //点亮屏幕
        mWakeLock.acquire();
        //得到键盘锁管理对象
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock mKeyguardLock = km.newKeyguardLock("unLock");
        //解锁
        mKeyguardLock.disableKeyguard();
        //再次锁定
        mKeyguardLock.reenableKeyguard();
        //释放wakeLock，关灯
        mWakeLock.release();
    }

    /**
     * It is an inner class, not a static one, so it can call setIntent and initmessage on its
     * activity. The broadcast intent replaces the activity's intent, so its "content" extra
     * becomes the displayed text.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("console", intent.toString());
            setIntent(intent);
            initmessage();
        }
    }

}
